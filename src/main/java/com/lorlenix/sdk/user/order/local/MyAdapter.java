/*
 * Binds the pay method rows built by LocalPayFragment to recycled item views and keeps a single
 * selection. Each row map supplies a title, up to three note parts and a logo URL.
 * selectedPosition, starting at 0, decides which row gets the checked icon and the selected
 * background. A row click reports its position to the listener, stores it as selected and calls
 * notifyDataSetChanged, so every visible row redraws with the new selection.
 */
package com.lorlenix.sdk.user.order.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.ResourceUtils;

import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter {
    /**
     * Rows are read by position from the list passed in, which is kept as given rather than
     * copied.
     */
    private List<Map<String, Object>> data;
    private Context context;
    private int layoutRes;
    /**
     * Starts at 0, matching the fragment's selectedIndex, so both agree before any click.
     */
    private int selectedPosition = 0;
    /**
     * Must be set before a row can be clicked, because the click handler calls it without a null
     * check.
     */
    private OnItemSelectListener listener;
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public MyAdapter(List<Map<String, Object>> data, Context context, int layoutRes) {
        this.data = data;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are found once per inflated item and cached in a ViewHolder tag; a recycled view
        // reuses them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);
            holder.titleView = (TextView) convertView.findViewById(ResourceUtils.getResourceId("wy_pay_info_type_title","id"));
            holder.mainLayout = (RelativeLayout) convertView.findViewById(ResourceUtils.getResourceId("wy_pay_main_ry","id"));
            holder.extendLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId("wy_pay_info_type_extend_ly","id"));
            holder.extend1View = (TextView) convertView.findViewById(ResourceUtils.getResourceId("wy_pay_info_type_extend1","id"));
            holder.extend2View = (TextView) convertView.findViewById(ResourceUtils.getResourceId("wy_pay_info_type_extend2","id"));
            holder.extend3View = (TextView) convertView.findViewById(ResourceUtils.getResourceId("wy_pay_info_type_extend3","id"));
            holder.leftIconView = convertView.findViewById(ResourceUtils.getResourceId("wy_pay_left_icon","id"));
            holder.rightIconView = convertView.findViewById(ResourceUtils.getResourceId("wy_pay_right_icon","id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> item = data.get(position);
        holder.titleView.setText((String) item.get("wy_pay_info_type_title"));
        // Empty extend1 hides the whole note block. When extend1 and extend2 are both set, all
        // three parts are shown. When only extend1 is set, it is shown and the other two views are
        // cleared, so a recycled view keeps no text from an earlier row. For example, a note
        // "Fast" fills only extend1 and takes the third branch.
        if (TextUtils.isEmpty((String) item.get("wy_pay_info_type_extend1"))) {
            holder.extendLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty((String) item.get("wy_pay_info_type_extend1")) && !TextUtils.isEmpty((String) item.get("wy_pay_info_type_extend2"))) {
            holder.extendLayout.setVisibility(View.VISIBLE);
            holder.extend1View.setText((String) item.get("wy_pay_info_type_extend1"));
            holder.extend2View.setText((String) item.get("wy_pay_info_type_extend2"));
            holder.extend3View.setText((String) item.get("wy_pay_info_type_extend3"));
        } else if (!TextUtils.isEmpty((String) item.get("wy_pay_info_type_extend1"))) {
            holder.extendLayout.setVisibility(View.VISIBLE);
            holder.extend1View.setText((String) item.get("wy_pay_info_type_extend1"));
            holder.extend2View.setText("");
            holder.extend3View.setText("");
        }
        ImageLoader.load((String) item.get("wy_pay_left_icon"),holder.leftIconView);
        final ImageView rightIcon = holder.rightIconView;
        final RelativeLayout mainLayout = holder.mainLayout;
        // Both branches set icon and background on every bind, because a recycled view may still
        // carry the other state.
        if (position == selectedPosition) {
            rightIcon.setImageDrawable(ResourceUtils.getContext().getResources().getDrawable(ResourceUtils.getResourceId("wy_iv_coupon_true","drawable")));
            mainLayout.setBackgroundResource(ResourceUtils.getResourceId("wy_coupon_select_list_bg","drawable"));
        }else {
            rightIcon.setImageDrawable(ResourceUtils.getContext().getResources().getDrawable(ResourceUtils.getResourceId("wy_iv_pay_un_check","drawable")));
            mainLayout.setBackgroundResource(ResourceUtils.getResourceId("wy_coupon_un_select_list_bg","drawable"));
        }
        // A new handler per bind captures this bind's position, so a recycled view never reports
        // an earlier row.
        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is told first. After selectedPosition is stored,
                // notifyDataSetChanged redraws all rows, so the old selection loses its check
                // mark.
                listener.onItemSelected(view, position, true);
                rightIcon.setImageDrawable(ResourceUtils.getContext().getResources().getDrawable(ResourceUtils.getResourceId("wy_iv_coupon_true","drawable")));
                mainLayout.setBackgroundResource(ResourceUtils.getResourceId("wy_coupon_select_list_bg","drawable"));
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * isChecked is always true from this adapter, which reports only selections.
     */
    public interface OnItemSelectListener {
        void onItemSelected(View view, int position, boolean isChecked);
    }

    /**
     * Views of one row, cached on the row view's tag.
     */
    static class ViewHolder {
        TextView titleView;
        RelativeLayout mainLayout;
        LinearLayout extendLayout;
        TextView extend1View;
        TextView extend2View;
        TextView extend3View;
        ImageView leftIconView;
        ImageView rightIconView;
    }

}
