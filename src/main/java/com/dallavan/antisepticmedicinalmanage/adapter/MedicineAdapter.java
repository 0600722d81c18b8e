/*
 * Feeds a ListView with one row per medicine, showing the name, specification, daily use, course,
 * applied total and approved total. Callers either swap the whole list with replaceMedicines,
 * which also decides whether the approved-amount column is visible, or append and remove entries.
 * Each change calls notifyDataSetChanged so the list redraws. Rows are recycled through a
 * ViewHolder stored in each row's tag.
 */
package com.dallavan.antisepticmedicinalmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请/审核详情中的抗菌药列表适配器
 */
public class MedicineAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount works before any data arrives; replaceMedicines may swap in the
     * caller's list.
     */
    private ArrayList<AntisepticMedicineVo> medicines = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean showCheck;

    public MedicineAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public ArrayList<AntisepticMedicineVo> getMedicines() {
        return medicines;
    }

    /**
     * Keeps the given list itself, cast to ArrayList, so it must be an ArrayList; later add and
     * remove calls then change the caller's list too. A null list becomes a fresh empty list.
     */
    public void replaceMedicines(List<AntisepticMedicineVo> medicineList, Boolean showCheck) {
        if (medicineList != null) {
            this.medicines = (ArrayList<AntisepticMedicineVo>) medicineList;
        } else {
            medicines = new ArrayList<>();
        }
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    public void addMedicines(List<AntisepticMedicineVo> medicineList) {
        // Null or empty input is ignored, which skips a redraw.
        if (medicineList != null && medicineList.size() > 0) {
            this.medicines.addAll(medicineList);
            notifyDataSetChanged();
        }
    }

    /**
     * The position must lie within the list, since ArrayList.remove throws otherwise.
     */
    public void removeMedicine(int position) {
        medicines.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public Object getItem(int position) {
        return getMedicine(position);
    }

    public AntisepticMedicineVo getMedicine(int position) {
        return medicines.get(position);
    }

    /**
     * Positions serve as ids, so ids shift after a removal.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates the row and caches its views only when there is no recycled row; a recycled row
        // reuses the ViewHolder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.amm_item_apply_and_check_detai_listl, null);
            viewHolder.medicineName = (TextView) convertView.findViewById(R.id.tv_amm_name);
            viewHolder.specifications = (TextView) convertView.findViewById(R.id.tv_amm_specifications);
            viewHolder.dayUse = (TextView) convertView.findViewById(R.id.tv_amm_day_use);
            viewHolder.days = (TextView) convertView.findViewById(R.id.tv_amm_days);
            viewHolder.totalUse = (TextView) convertView.findViewById(R.id.tv_amm_total_use);
            viewHolder.checkUse = (TextView) convertView.findViewById(R.id.tv_amm_check_use);
            viewHolder.checkLayout = (LinearLayout) convertView.findViewById(R.id.llt_amm_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AntisepticMedicineVo vo = medicines.get(position);
        viewHolder.medicineName.setText(vo.getMedicineName());
        viewHolder.specifications.setText(vo.getSpecifications());
        viewHolder.dayUse.setText(vo.getTotalDaily());
        viewHolder.totalUse.setText(vo.getTotalApply());
        viewHolder.checkUse.setText(vo.getTotalCheck());
        viewHolder.days.setText(vo.getCourse());
        // INVISIBLE keeps the column's space, so rows line up whether or not amounts show. Both
        // branches set visibility because a recycled row keeps its previous state.
        if (showCheck) {
            viewHolder.checkLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkLayout.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView medicineName;
        public TextView specifications;
        public TextView dayUse;
        public TextView days;
        public TextView totalUse;
        public TextView checkUse;
        public LinearLayout checkLayout;
    }
}
