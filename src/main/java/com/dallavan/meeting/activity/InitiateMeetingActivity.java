/*
 * Collects the inputs for a new meeting: host, time, attendees and up to MAX_PIC_COUNT pictures,
 * alongside theme, address and content fields. Host and attendee choices open SelectDocActivity
 * through ARouter and come back as event objects on the main thread, which refill the host label
 * or rebuild the attendee chips. The time picker feeds onTimeSelected, which keeps selectedTime
 * only when it is not before the current minute. Pictures live in picPaths, which keeps addMarker
 * as its last entry while there is room; the grid draws that entry as the add button. The add
 * button checks camera permission before opening Matisse, and both onActivityResult and the delete
 * button rebalance the list through refreshAddButton.
 */
package com.dallavan.meeting.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.LayoutUtil;
import com.dallavan.baselib.util.NumberRangeUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.util.image.GlideImageEngine;
import com.dallavan.baselib.util.transform.RoundedCornersTransformation;
import com.dallavan.baselib.view.LinearLineWrapLayout;
import com.dallavan.baselib.view.picker.TimePicker;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.meeting.R;
import com.dallavan.meeting.event.DocsSelectedEvent;
import com.dallavan.meeting.event.HostSelectedEvent;
import com.dallavan.meeting.event.SearchHostDocEvent;
import com.dallavan.meeting.model.MeetingDocVo;
import com.dallavan.meeting.view.MaxRecyclerView;
import com.dallavan.meeting.view.MeetingScrollEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @decs: 发起会议
 */
@Route(path = "/meeting/InitiateMeetingActivity")
public class InitiateMeetingActivity extends BaseActivity {

    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult tell their own
     * callbacks apart.
     */
    private final static int REQUEST_CAMERA_PERMISSION = 1;
    private final static int REQUEST_PICK_IMAGE = 2;

    /**
     * The addMarker entry counts toward this total in refreshAddButton, yet pictures alone also
     * top out at 12: the picker's limit and the marker removal keep them from exceeding it.
     */
    private static final int MAX_PIC_COUNT = 12;
    //“添加按钮”的占位标志
    private String addMarker = "1";
    private LinearLayout hostLayout;
    private LinearLayout timeLayout, attendeesLayout01, attendeesLayout02;
    private EditText themeEdit, addressEdit;
    private TextView numberText;
    private TextView tipsText;
    private TextView timeText;
    private LinearLineWrapLayout wrapLayout;
    private TextView hostText;
    //主持人
    private MeetingDocVo host;
    //参会者
    private ArrayList<MeetingDocVo> attendees;

    //时间选择器
    private TimePicker timePicker;
    private MeetingScrollEditText contentEdit;
    //内容
    private String contentText = "";
    private MaxRecyclerView picRecyclerView;
    private CommonAdapter<String> picAdapter;
    //图片有没有加满
    private boolean picsFull;
    //数据
    private List<String> picPaths = new ArrayList<>();
    //选择的日程时间
    private String selectedTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_initiate);
        LayoutUtil.fitSystemWindows(findViewById(android.R.id.content));
        ToolbarUtil.setTransparentStatusBar(this);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        // 初始化Toolbar
        initToolbar("发起会议");
        ToolbarUtil.adjustToolbarPadding(this, toolbar);
        hostLayout = (LinearLayout) findViewById(R.id.host_layout);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        attendeesLayout01 = (LinearLayout) findViewById(R.id.attendees_layout_01);
        attendeesLayout02 = (LinearLayout) findViewById(R.id.attendees_layout_02);
        themeEdit = (EditText) findViewById(R.id.theme_edt);
        hostText = (TextView) findViewById(R.id.host_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        addressEdit = (EditText) findViewById(R.id.address_edt);
        contentEdit = (MeetingScrollEditText) findViewById(R.id.content_edt);
        numberText = (TextView) findViewById(R.id.number_tv);
        tipsText = (TextView) findViewById(R.id.tips_tv);
        wrapLayout = (LinearLineWrapLayout) findViewById(R.id.wrap_layout);
        /*图片列表*/
        picRecyclerView = (MaxRecyclerView) findViewById(R.id.recyclerview);
        initPicGrid();
    }

    /**
     * 图片列表
     */
    private void initPicGrid() {
        // The adapter is built on picPaths itself, so edits to that list appear after
        // notifyDataSetChanged.
        picAdapter = new CommonAdapter<String>(context, R.layout.meeting_item_pic, picPaths) {
            @Override
            protected void convert(ItemViewHolder holder, String data, int position) {
                //计算每个ImageView的宽高
                int viewWidth = (ScreenUtil.getScreenWidth() - DensityUtil.dpToPx(56)) / 4 - DensityUtil.dpToPx(7);
                // Same formula as the width, so every cell is square: screen width less 56dp,
                // split over four columns, less 7dp. For example, if the screen is 1080px,
                // dpToPx(56) is 168 and dpToPx(7) is 21, each side is (1080 - 168) / 4 - 21 =
                // 207px.
                int viewHeight = (ScreenUtil.getScreenWidth() - DensityUtil.dpToPx(56)) / 4 - DensityUtil.dpToPx(7);
                //定义属于自己的item控件
                ImageView imageView = (ImageView) holder.getView(R.id.pic_iv);
                //删除按钮
                ImageView deleteImageView = (ImageView) holder.getView(R.id.delete_iv);
                //设置宽高
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                //最后一项且未加满时为添加按钮
                if (position == getItemCount() - 1 && !picsFull) {
                    //设置图片
                    imageView.setImageResource(R.drawable.meeting_add_img);
                    // The add button never previews or deletes; tapping it starts the permission
                    // check that leads to the picker.
                    imageView.setOnClickListener(v -> onAddClick(v));
                    //隐藏删除按钮
                    deleteImageView.setVisibility(View.GONE);
                    //自己选的图片
                } else {
                    // Picture cells load the stored path with rounded corners, caching the
                    // transformed image on disk and showing the initiate icon while loading or on
                    // error.
                    Glide.with(mContext)
                            .load(data)
                            .apply(new RequestOptions()
                                    .transform(new RoundedCornersTransformation(mContext))
                                    .skipMemoryCache(false)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(R.drawable.meeting_icon_initiate)
                                    .error(R.drawable.meeting_icon_initiate)
                            )
                            .into(imageView);
                    // Preview hands the path to the shared image screen as its "url" extra.
                    imageView.setOnClickListener(v -> previewImage(data, v));
                    //显示删除按钮
                    deleteImageView.setVisibility(View.VISIBLE);

                    // Listeners are set on every bind because the holder may be reused for another
                    // path or for the add button.
                    deleteImageView.setOnClickListener(v -> onDeleteClick(data, v));
                }
            }

            private void onAddClick(View v) {
                //打开图片选择之前需要检查权限
                checkCameraPermission();
            }

            private void previewImage(String data, View v) {
                ARouter.getInstance()
                        .build("/baselib/ImgActivity")
                        .withString("url", data)
                        .navigation();
            }

            // Removes the first entry equal to this path, then refreshAddButton restores the
            // placeholder; e.g. deleting one of 12 pictures leaves 11 and appends addMarker, so
            // the add button returns.
            private void onDeleteClick(String data, View v) {
                //移除元素，刷新列表
                picPaths.remove(data);
                refreshAddButton();
                notifyDataSetChanged();
            }
        };
        //设置布局管理器
        picRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        picRecyclerView.setAdapter(picAdapter);
        // The list starts with only the placeholder, so the grid first shows a single add button.
        picPaths.add(addMarker);
    }

    /**
     * 刷新“添加按钮”
     */
    private void refreshAddButton() {
        //不够最大图片数
        if (picPaths.size() < MAX_PIC_COUNT) {
            // picsFull tells convert whether the last cell is a picture or the add button.
            // Counting the placeholder, under 12 entries there is room. Exactly 12 is full only
            // without the placeholder, since 11 pictures plus it still leave one slot. Over 12 is
            // always full.
            picsFull = false;
            //追加“添加按钮”
            if (!picPaths.contains(addMarker)) {
                // Appended at the end, which is where convert expects the add button.
                picPaths.add(addMarker);
            }
            //是最大图片数
        } else if (picPaths.size() == MAX_PIC_COUNT) {
            //含有“添加按钮”时未加满
            picsFull = !picPaths.contains(addMarker);
            //超出图片最大数量
        } else {
            // Reached after picking fills the last slots; e.g. 10 pictures plus the placeholder,
            // with 2 more chosen, give 13 entries, and dropping the placeholder leaves exactly 12
            // pictures.
            picsFull = true;
            //删除“添加按钮”
            if (picPaths.contains(addMarker)) {
                picPaths.remove(addMarker);
            }
        }
    }

    /**
     * 打开图片选择之前需要检查权限
     */
    private void checkCameraPermission() {
        // Permission is checked first because the picker is configured to offer camera capture;
        // when it is missing, onRequestPermissionsResult opens the picker once granted.
        if (hasPermission(Manifest.permission.CAMERA)) {
            //权限已获取
            openMatisse();
        } else {
            //没有权限，请求权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * 打开图片选择
     */
    private void openMatisse() {
        // The captured photo is shared through a FileProvider whose authority is the app id plus
        // ".provider", so that string must match the provider the app declares.
        String appId = ARouter.getInstance().navigation(IAppService.class).getAppId();
        // The limit below counts free slots: the placeholder is present whenever the picker opens
        // from the add button, so with 5 pictures plus it, 12 - 6 + 1 = 7 more may be chosen. Only
        // JPEG and PNG are offered.
        Matisse.from(InitiateMeetingActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, appId + ".provider"))
                .maxSelectable(MAX_PIC_COUNT - picPaths.size() + 1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.MatisseTheme)
                .imageEngine(new GlideImageEngine())
                .forResult(REQUEST_PICK_IMAGE);
    }

    /**
     * 判断是否已获取权限
     */
    private boolean hasPermission(String permissions) {
        return ContextCompat.checkSelfPermission(context, permissions) == PackageManager.PERMISSION_GRANTED;
    }

    private void bindClickListeners() {
        // Only the first attendee row takes taps; chips in the second row handle their own removal
        // taps.
        hostLayout.setOnClickListener(view -> onHostClick(view));
        timeLayout.setOnClickListener(view -> onTimeClick(view));
        attendeesLayout01.setOnClickListener(view -> onAttendeesClick(view));
    }

    /**
     * 点击"主持人"
     */
    private void onHostClick(View view) {
        // Opens the doctor selector with source 1 for the host (attendees use 2), passing the
        // current host, which is null until one is chosen.
        ARouter.getInstance()
                .build("/meeting/SelectDocActivity")
                .withInt("source", 1)
                .withParcelable("selectedHost", host)
                .navigation();
    }

    /**
     * 点击"时间"
     */
    private void onTimeClick(View view) {
        KeyboardUtil.hideKeyboard(this);
        // The picker is built on the first tap and reused; each opening seeds it from
        // selectedTime, so it reopens at the last accepted time.
        if (timePicker == null) {
            initTimePicker();
        }
        //选择某个时间
        timePicker.setDate(NumberRangeUtil.parseDate("yyyy-MM-dd HH:mm", selectedTime));
        timePicker.show();
    }

    /**
     * 点击"与会成员"
     */
    private void onAttendeesClick(View view) {
        // The current attendee list goes along; it is null before the first selection and includes
        // removals made on this screen.
        ARouter.getInstance()
                .build("/meeting/SelectDocActivity")
                .withInt("source", 2)
                .withParcelableArrayList("selectedAttendees", attendees)
                .navigation();
    }

    private void initTimePicker() {
        timePicker = new TimePicker(context, TimePicker.TimeStyle.ALL);
        timePicker.setCancelable(false);
        timePicker.setTitle("请选择会议时间");
        timePicker.setCyclic(true);
        // Every confirmed choice passes through onTimeSelected, which may reject it.
        timePicker.setOnTimeSelectListener(date -> onTimeSelected(date));
    }

    /**
     * 选择时间
     */
    private void onTimeSelected(Date date) {
        String time = NumberRangeUtil.formatDate(date, "yyyy-MM-dd HH:mm");
        // A rejected time leaves selectedTime and its label on the last accepted value.
        if (isTimeBeforeNow(time)) {
            ToastUtil.showShortToast("无法选择早于现在的时间");
        } else {
            selectedTime = time;
            timeText.setText(selectedTime);
        }
    }

    /**
     * 判断选中的时间是不是早于现在的时间
     */
    private boolean isTimeBeforeNow(String date) {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // Formatting and reparsing now drops its seconds, so both sides compare at minute
            // precision: at 10:30:45, choosing 10:30 is accepted and 10:29 is rejected.
            Date now = sdf.parse(sdf.format(new Date()));
            return sdf.parse(date).before(now);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable time counts as not before now, so onTimeSelected accepts it.
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled; a cancelled pick changes nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            //图片选择完毕返回数据
            List<String> result = Matisse.obtainPathResult(data);
            // New paths are inserted before the last entry, which is the placeholder when the
            // picker was opened from the add button, so the placeholder stays last;
            // refreshAddButton then removes it if the total passes 12.
            if (result != null) {
                //追加数据
                picPaths.addAll(picPaths.size() - 1, result);
                //刷新“添加按钮”
                refreshAddButton();
                //刷新列表
                picAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showShortToast("获取图片失败");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // A single permission was requested, so only the first result matters; the array
                // can be empty if the request was interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMatisse();
                } else {
                    ToastUtil.showShortToast("未获取到拍照权限，无法选择图片");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        // The common menu item's action view is a TextView, used here as the confirm button.
        TextView textView = (TextView) menu.findItem(R.id.item_common).getActionView();
        textView.setText("确定");
        textView.setOnClickListener(v -> onConfirmClick(v));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 点击"确定"
     */
    private static void onConfirmClick(View v) {
        // Opens the detail screen without extras; none of the entered fields are passed along.
        ARouter.getInstance()
                .build("/meeting/MeetingDetailActivity")
                .navigation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 多人选择完毕
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAttendeesEvent(DocsSelectedEvent event) {
        if (event != null) {
            // The event's list replaces attendees even when null or empty, but only a non-empty
            // list rebuilds the shown names.
            attendees = event.docs;
            if (attendees != null && attendees.size() > 0) {
                showAttendees(attendees);
            }
        }
    }

    /**
     * 单人选择完毕
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectHostEvent(HostSelectedEvent event) {
        if (event != null) {
            host = event.host;
            // Expects the event to carry a non-null host, since its name is read directly.
            hostText.setText(host.doctorName);
        }
    }

    /**
     * 搜索列表选择完毕
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSearchHostDocEvent(SearchHostDocEvent event) {
        if (event != null) {
            // Shares the host field with the other host event, so whichever arrives last wins.
            host = event.doc;
            hostText.setText(host.doctorName);
        }
    }

    /**
     * 显示与会成员
     */
    @SuppressLint("SetTextI18n")
    private void showAttendees(ArrayList<MeetingDocVo> attendees) {
        attendeesLayout02.setVisibility(View.VISIBLE);
        tipsText.setText("添加(点击下列名称取消)");
        // Shows the count; e.g. three doctors read "  (3人)".
        numberText.setText("  (" + attendees.size() + "人" + ")");
        // Clearing first means each call rebuilds the chips from the given list instead of adding
        // to old ones.
        wrapLayout.removeAllViews();
        for (int i = 0; i < attendees.size(); i++) {
            MeetingDocVo vo = attendees.get(i);
            RoundTextView textView = new RoundTextView(context);
            textView.setText(vo.doctorName);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
            textView.getDelegate().setStrokeWidth(1);
            textView.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.main));
            textView.getDelegate().setCornerRadius(15);
            textView.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(5), DensityUtil.dpToPx(15), DensityUtil.dpToPx(5));
            LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtil.dpToPx(5), DensityUtil.dpToPx(5), DensityUtil.dpToPx(5), DensityUtil.dpToPx(5));
            textView.setLayoutParams(layoutParams);
            wrapLayout.addView(textView);

            // The lambda keeps this list, which is the attendees field when called from the
            // selection event, so a tap edits the same list later sent to the selector.
            textView.setOnClickListener(view -> removeAttendee(attendees, vo, textView, view));
        }
    }

    /**
     * 删除人
     */
    private void removeAttendee(ArrayList<MeetingDocVo> attendees, MeetingDocVo vo, RoundTextView textView, View view) {
        // remove uses equals on MeetingDocVo, dropping the first match.
        attendees.remove(vo);
        wrapLayout.removeView(textView);
        numberText.setText("  (" + attendees.size() + "人" + ")");
        // When the last chip is gone, the second row hides and the labels return to their
        // empty-list text.
        if (wrapLayout.getChildCount() == 0) {
            attendeesLayout02.setVisibility(View.GONE);
            tipsText.setText("添加");
            numberText.setText("");
        }
    }
}
