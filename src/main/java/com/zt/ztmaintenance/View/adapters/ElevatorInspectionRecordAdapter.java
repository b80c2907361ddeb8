/*
 * Fills a list of inspection records, one row each, showing the day of the month, a horizontal
 * strip of result icons, a status label and a name. For each template in templates, the adapter
 * looks up the template id in the record's comma-separated abnormal and right id lists. Each match
 * appends a cell whose width is that template's text-view width, so cells line up under the header
 * columns. Every newly inflated row registers a ScrollSyncListener on the header's
 * CustomHScrollView, so scrolling the header scrolls each registered row to the same offset.
 */
package com.zt.ztmaintenance.View.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.ztlibrary.View.CustomHScrollView;
import com.zt.ztmaintenance.Beans.InspectionElevatorBean;
import com.zt.ztmaintenance.Beans.InspectionTemplateListBean;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionRecordsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ElevatorInspectionRecordAdapter extends BaseAdapter {

    private List<InspectionElevatorBean> records;
    private LayoutInflater inflater;
    private RelativeLayout headerLayout;
    private Context context;
    private List<InspectionTemplateListBean> templates;
    /**
     * This counter is shared by all ScrollSyncListener instances. It starts at 1, so only the very
     * first scroll event delivered to any listener calls the activity; it is incremented on every
     * event and never reset.
     */
    private int scrollCount = 1;

    public ElevatorInspectionRecordAdapter(Context context, List<InspectionElevatorBean> records, RelativeLayout headerLayout, List<InspectionTemplateListBean> templates) {
        this.context = context;
        this.records = records;
        this.headerLayout = headerLayout;
        inflater = LayoutInflater.from(context);
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        InspectionRecordHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.elevator_inspection_record_item, parent, false);
            holder = new InspectionRecordHolder();
            CustomHScrollView hScrollView = convertView.findViewById(R.id.h_scrollView);
            holder.scrollView = hScrollView;
            holder.dayText = convertView.findViewById(R.id.textView_5);
            holder.statusText = convertView.findViewById(R.id.textView_6);
            holder.securityText = convertView.findViewById(R.id.textView_7);
            holder.resultLayout = convertView.findViewById(R.id.linearLayout);

            // 表头滚动时同步滚动本行
            CustomHScrollView head_scroll = headerLayout.findViewById(R.id.h_scrollView);
            // The listener is registered only when a row view is created, not when one is reused,
            // so each row view is attached to the header once.
            head_scroll.AddOnScrollChangedListener(new ScrollSyncListener(hScrollView));
            convertView.setTag(holder);
        } else {
            holder = (InspectionRecordHolder) convertView.getTag();
        }

        InspectionElevatorBean bean = records.get(i);
        // The pattern must match the bean's date; a value whose dd part is 07 shows "7". A value
        // the pattern cannot parse is caught below and leaves dayText unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // An empty or null date skips this block, so dayText keeps whatever it already held.
        if (!TextUtils.isEmpty(bean.getPatrolcheck_date())) {
            try {
                Date date = sdf.parse(bean.getPatrolcheck_date());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                holder.dayText.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The id lists are split on commas, so "3,5" becomes ["3", "5"] and each id is compared by
        // String equality with the template ids.
        List<String> abnormals = Arrays.asList(bean.getAbnormal_template_id().split(","));
        List<String> rights = Arrays.asList(bean.getRight_template_id().split(","));

        // Icons left from a previous record are removed first, so a recycled row shows only this
        // record's results.
        holder.resultLayout.removeAllViews();
        if (holder.resultLayout.getChildCount() == 0) {
            // Cells follow template order, not list order. For templates A, B and C with abnormal
            // [B] and right [A, C], the cells read A correct, B wrong, C correct. An id listed
            // twice, or listed in both lists, adds one cell per match.
            for (int j = 0; j < templates.size(); j++) {
                for (int k = 0; k < abnormals.size(); k++) {
                    if (templates.get(j).getTemplate_id().equals(abnormals.get(k))) {
                        ImageView imageView = addResultIcon(holder, j);
                        imageView.setImageResource(R.drawable.wrong);
                    }
                }
                for (int k = 0; k < rights.size(); k++) {
                    if (templates.get(j).getTemplate_id().equals(rights.get(k))) {
                        ImageView imageView = addResultIcon(holder, j);
                        imageView.setImageResource(R.drawable.correct);
                    }
                }
            }
        }
        // Only "1", "2" and "3" set a label; any other non-empty value sets no text on this row.
        if (!TextUtils.isEmpty(bean.getPatrolcheck_status())) {
            if (bean.getPatrolcheck_status().equals("1")) {
                holder.statusText.setText("已上报");
            } else if (bean.getPatrolcheck_status().equals("2")) {
                holder.statusText.setText("已忽略");
            } else if (bean.getPatrolcheck_status().equals("3")) {
                holder.statusText.setText("正常");
            }
        } else {
            // An empty or null status is shown as normal.
            holder.statusText.setText("正常");
        }

        holder.securityText.setText(bean.getSecurity_name());
        return convertView;
    }

    /**
     * Builds one cell as wide as column i in the header, centres a wrap-content ImageView in it
     * and appends it to the row; the ImageView is returned so the caller can choose the correct or
     * wrong drawable.
     */
    private ImageView addResultIcon(InspectionRecordHolder holder, int i) {

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(templates.get(i).getTextViewWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(ll);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView iconView = new ImageView(context);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        iconView.setPadding(20, 0, 20, 0);
        linearLayout.addView(iconView);
        holder.resultLayout.addView(linearLayout);

        return iconView;
    }

    class InspectionRecordHolder {
        TextView dayText;
        TextView statusText;
        TextView securityText;
        HorizontalScrollView scrollView;
        LinearLayout resultLayout;
    }

    class ScrollSyncListener implements CustomHScrollView.OnScrollChangedListener {

        CustomHScrollView scrollView;

        public ScrollSyncListener(CustomHScrollView hScrollView) {
            scrollView = hScrollView;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {

            // Copies the header's new scroll offset to this row, so the row's strip stays aligned
            // with the header columns.
            scrollView.smoothScrollTo(l, t);

            if (scrollCount == 1) {
                // The callback receives the old offset and runs only when the adapter was built
                // with an ElevatorInspectionRecordsActivity context.
                if (context instanceof ElevatorInspectionRecordsActivity) {
                    ((ElevatorInspectionRecordsActivity) context).onHeaderScroll(oldl, oldt);
                }
            }
            scrollCount++;
        }
    }

}
