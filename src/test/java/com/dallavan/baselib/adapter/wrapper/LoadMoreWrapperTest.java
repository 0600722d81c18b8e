package com.dallavan.baselib.adapter.wrapper;

import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreWrapperTest {

    @Test
    public void footerAsksForTheNextPageUntilNoMoreDataAndAgainAfterAReset() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> rows = new ArrayList<>();
        LoadMoreWrapper<String> wrapper = new LoadMoreWrapper<>(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        int[] asked = {0};
        wrapper.setOnLoadMoreListener(() -> asked[0]++);
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(wrapper);

        // an empty list has no footer
        assertEquals(0, wrapper.getItemCount());
        rows.addAll(Arrays.asList("一", "二"));
        wrapper.notifyDataSetChanged();
        assertEquals(3, wrapper.getItemCount());
        assertEquals("二", ((TextView) row(rv, 1)).getText().toString());
        assertEquals("正在加载...", text(row(rv, 2), R.id.load_more_tv));
        assertEquals(1, asked[0]);

        // the last page came: the footer says so and asks no more
        wrapper.setNoMoreData();
        assertEquals("没有更多数据了", text(row(rv, 2), R.id.load_more_tv));
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.load_more_pb).getVisibility());
        assertEquals(1, asked[0]);

        // a refresh re-arms it
        wrapper.resetLoadMore();
        rows.set(0, "三");
        wrapper.notifyDataSetChanged();
        assertEquals("正在加载...", text(row(rv, 2), R.id.load_more_tv));
        assertEquals(2, asked[0]);
    }
}
