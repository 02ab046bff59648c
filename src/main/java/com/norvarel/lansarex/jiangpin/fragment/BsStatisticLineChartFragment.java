/*
 * Shows a 12-point line chart under a row of five custom-styled period tabs. createView →
 * initViews configures the chart once and then calls initTabs, which builds the tabs, styles the
 * first one and draws the first chart. A tap on a different tab stores its index in selectedTab,
 * restyles every tab through tabViews, and calls refreshChart. refreshChart resets the axis range
 * and formatters and then sets freshly generated data. The gesture callbacks log events, and when
 * a gesture ends they clear any highlighted value, either after a delay or at once.
 */
package com.norvarel.lansarex.jiangpin.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Function: 卖家统计 -- 曲线图
 */
public class BsStatisticLineChartFragment extends BaseFragment implements OnChartGestureListener, OnChartValueSelectedListener {
    private View rootView;
    private TabLayout tabLayout;
    private LineChart lineChart;

    /**
     * Keys are the tab indices 0..4. updateTabStyles reads them with get(i) for i from 0 to
     * size-1, so the keys must run from 0 with no gaps.
     */
    private HashMap<Integer, View> tabViews;  // 因为是自定义的tab，所以要对tab中的内容统一管理
    /**
     * Besides marking the selected tab, this value makes taps on the tab that is already selected
     * do nothing.
     */
    private int selectedTab = 0;  // 默认选中第一项

    // 使用此方法来setArguments
    public static BsStatisticLineChartFragment newInstance() {
        Bundle args = new Bundle();
        BsStatisticLineChartFragment fragment = new BsStatisticLineChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bs_statistic_line_chart, container, false);
        if (getArguments() != null) {

        }
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        lineChart = (LineChart) rootView.findViewById(R.id.bs_statistic_lineChart_content);
        tabLayout = (TabLayout) rootView.findViewById(R.id.bs_statistic_lineChart_tab);
        // 初始化设置chart
        configChart();
        // 初始化tab
        initTabs();
    }

    private void initTabs() {
        // 先默认初始化 5 个tab
        ArrayList<String> tabData = new ArrayList<>();
        tabData.add("近1周");
        tabData.add("近1月");
        tabData.add("近3月");
        tabData.add("近6月");
        tabData.add("近1年");

        // Plain text tabs are added first, because the loop below needs getTabAt(i) to exist
        // before it can attach a custom view to each one.
        for (int i = 0; i < tabData.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabData.get(i)));
        }
        // tab自定义设置
        tabViews = new HashMap<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // 自定义的tab的布局内容
            View customTab = View.inflate(getContext(), R.layout.tab_bs_statistic_line_chart, null);
            final TextView tabText = (TextView) customTab.findViewById(R.id.tab_tv_content);
            final RelativeLayout tabRl = (RelativeLayout) customTab.findViewById(R.id.tab_rl_content);
            tabText.setText(tabData.get(i));
            final int tabIndex = i;
            // Taps are handled on the custom view's inner layout, and selection is tracked in
            // selectedTab instead of by the TabLayout's own selection.
            tabRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeated tap on the current tab neither restyles the tabs nor generates
                    // new chart data.
                    if (tabIndex != selectedTab) {
                        selectedTab = tabIndex;

                        // 更新tab选中时的样式
                        updateTabStyles(tabIndex);
                        // 点击tab后，刷新拆线图数据
                        refreshChart(tabIndex);
                    }
                }
            });

            // Kept so that updateTabStyles can reach every tab's views by index.
            tabViews.put(i, customTab);

            TabLayout.Tab currentTab = tabLayout.getTabAt(i);
            if (currentTab != null) {
                currentTab.setCustomView(customTab);
            }

            // 最后一个tab后面没有右侧竖线,其余每个tab后面有竖线
            if (i < tabLayout.getTabCount() - 1) {
                customTab.findViewById(R.id.line_view_right).setVisibility(View.VISIBLE);
            } else {
                customTab.findViewById(R.id.line_view_right).setVisibility(View.GONE);
            }
        }

        // The tap listener only fires when the index changes, so the initial style and chart must
        // be applied here directly.
        selectedTab = 0;  // 默认选中第一项
        updateTabStyles(selectedTab);
        // 初始化进来时默认选中第一项，需要刷新折线图
        refreshChart(selectedTab);

    }

    /**
     * Function: 更新所有的tab，选中的tab样式不同
     *
     *          这里默认选中第一项
     */
    private void updateTabStyles(int index) {
        // Every tab is restyled on each call, so a tab that was selected before reverts to the
        // unselected look.
        for (int i = 0; i < tabViews.size(); i++) {

            View tabView = tabViews.get(i);
            RelativeLayout tabRl = (RelativeLayout) tabView.findViewById(R.id.tab_rl_content);
            TextView tabText = (TextView) tabView.findViewById(R.id.tab_tv_content);
            // For the selected tab the bottom tab_line is hidden, the background is white and the
            // text is bold. For every other tab the line is shown, the background is #FAFAFA and
            // the text is normal weight.
            if (i == index) {
                // 下划线
                tabView.findViewById(R.id.tab_line).setVisibility(View.GONE);
                // 设置选中项背景色为白色
                tabRl.setBackgroundColor(Color.WHITE);
                // 选中项的文字为加粗
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tabView.findViewById(R.id.tab_line).setVisibility(View.VISIBLE);
                // 未选中项背景色为灰色
                tabRl.setBackgroundColor(Color.parseColor("#FAFAFA"));
                // 其余项的文字不加粗
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Function: 拆线图初始化相关事件
     */
    private void configChart() {
        // Runs once, before initTabs triggers the first refreshChart, so that the listeners and
        // fixed axis settings are in place when data is first set.
        lineChart.setDrawBorders(false);
        lineChart.setDrawGridBackground(false);
        // 启用或禁用整个Chart手势触摸交互
        lineChart.setTouchEnabled(true);
        // 启用或禁用通过触摸手势拖动/平移图表
        lineChart.setDragEnabled(true);
        // 启用/禁用两个轴上的缩放
        lineChart.setScaleEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);

        lineChart.setOnChartValueSelectedListener(this);  // 选中状态监听
        lineChart.setOnChartGestureListener(this);  // 手势交互监听

        XAxis xAxis = lineChart.getXAxis();
        // X轴显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Axis上的标签之间的最小间隔,防止标签过多
        xAxis.setGranularity(1f);
        // 禁用垂直网格
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setGranularity(1f);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = lineChart.getAxisRight();
        // 禁用右侧坐标轴
        rightAxis.setEnabled(false);
        // 禁用图例
        lineChart.getLegend().setEnabled(false);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
    }

    /**
     * Function: 刷新拆线图数据
     *
     * @param tabIndex 每次更新折线图时的选项下标
     */
    private void refreshChart(int tabIndex) {
        XAxis xAxis = lineChart.getXAxis();
        // Asks for about five labels without forcing that count, so the chart may place them at
        // its own positions within 0..11.
        xAxis.setLabelCount(5, false);
        // The range 0..11 matches the 12 entries that createLineData places at x = 0 through 11.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(11f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The label for x value v is today minus (11 - (int) v) days, formatted MM/dd. For
                // example, v = 11 gives today, v = 0 gives eleven days back, and v = 2.7 truncates to
                // 2, giving nine days back. The device clock is read each time a label is
                // formatted.
                long currentTime = System.currentTimeMillis();
                CharSequence charSequence = android.text.format.DateFormat.
                        format("MM/dd", currentTime - 24L * 60L * 60L * 1000L * (11 - (int) value));
                return charSequence.toString();
            }
        });

        YAxis leftAxis = lineChart.getAxisLeft();
        // 屏蔽y轴上数据为0时显示为null
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value + "";
            }
        });

        // 左y轴数据格式为int
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });

        // 更新折线图
        lineChart.setData(createLineData(tabIndex));
        lineChart.invalidate();
    }

    // tab分别0~4，数据折线图的数据，每次tab选中时会重新生成数据
    public LineData createLineData(int tabIndex) {
        // 这里的tabIndex暂时没使用
        ArrayList<Entry> yVals = new ArrayList<>();
        // Twelve points at x = 0..11. Each y is (int)(Math.random() * 65) + 40, which gives 40 to
        // 104; for example, a random value of 0.5 gives 32 + 40 = 72. Every call produces new
        // values, whatever tab is passed in.
        for (int i = 0; i < 12; i++) {
            int val1 = (int) (Math.random() * 65) + 40;

            yVals.add(new Entry(i, val1));

        }
        LineDataSet set = new LineDataSet(yVals, "");

        set.setDrawCircles(false); // 不显示圆点
        // 设置折线颜色
        set.setColor(Color.parseColor("#FFA200"));
        set.setLineWidth(0.4f);
        set.setValueTextColor(Color.BLACK);
        // 圆点大小
        set.setCircleRadius(4.5f);
        // Point labels are off, so the line has no numbers on it; the value text color set above
        // is not shown.
        set.setDrawValues(false); // 折线上面没有数值
        // 折线模式为直线
        set.setMode(LineDataSet.Mode.LINEAR);
        // 表示选中Y定点连线的贝塞尔曲线，true表示不支持点击时是否显示Y轴上的定位线
        set.setDrawHorizontalHighlightIndicator(false);
        // 纵向点击定位线的颜色
        set.setHighLightColor(Color.parseColor("#333333"));
        // 纵向定位线的线条样式
        set.enableDashedHighlightLine(10f, 5f, 0f);


        // A single data set, so LineData holds one line.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        return new LineData(dataSets);
    }


    /**
     * Function: 选中事件回调方法
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }


    /**
     * Function: 手势监听
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Logs the touch position where the gesture started.
        LogUtils.printLong("BsStatisticLineChartFragment", "onChartGestureStart ---- START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        LogUtils.printLong("BsStatisticLineChartFragment", "onChartGestureEnd ---- END, lastGesture: " + lastPerformedGesture);
        // After a single tap, the same lineChart.highlightValues(null) call is postponed by 300 ms, so whatever
        // the tap triggered stays visible briefly. Any other gesture runs the call at once below.
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.SINGLE_TAP) {
            // The Handler is created on the thread running this callback, and the delayed clear
            // runs later on that same thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    lineChart.highlightValues((Highlight[]) null);
                }
            }, 300);
        }

        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            lineChart.highlightValues((Highlight[]) null);
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        LogUtils.printLong("BsStatisticLineChartFragment", "onChartLongPressed");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        LogUtils.printLong("BsStatisticLineChartFragment", "onChartDoubleTapped");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        LogUtils.printLong("BsStatisticLineChartFragment", "onChartSingleTapped");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        LogUtils.printLong("BsStatisticLineChartFragment", "onChartFling ---- " + "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        LogUtils.printLong("BsStatisticLineChartFragment", "onChartScale ---- " + "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        LogUtils.printLong("BsStatisticLineChartFragment", "onChartTranslate ---- " + "dX: " + dX + ", dY: " + dY);
    }
}
