/*
 * Binds a list of CouponInfo rows to coupon item views for an AdapterView, and reuses inflated
 * rows through a holder kept as the view tag. getView formats each price with
 * CouponUtil.formatYuan. It then sets the price tag margins and the price text size from the
 * length of that formatted string, and fills in the price and the coupon name. The constructor
 * stores the given list as is, so the count and the rows follow whatever that list holds when the
 * adapter is queried.
 */
package com.xiaomi.youpin.red_envelope_rain.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;
import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.CouponInfo;
import com.xiaomi.youpin.red_envelope_rain.util.CouponUtil;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context context;

    private List<CouponInfo> coupons;

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    public CouponAdapter(Context context, List<CouponInfo> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    public CouponInfo getCoupon(int position) {
        return coupons.get(position);
    }

    /**
     * Every row reports id 0; ids are not derived from the coupons.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so a new row is inflated and its
        // three text views are cached in a holder set as the view tag; reused rows read that
        // holder back.
        if (convertView == null) {
            viewHolder = new CouponViewHolder();
            convertView = LayoutInflaterManager.getInstance().getLayoutInflater(context).inflate(R.layout.yp_rer_coupon_item, parent, false);
            viewHolder.priceTagView = convertView.findViewById(R.id.yp_inc_rer_coupon_price_tag);
            viewHolder.priceView = convertView.findViewById(R.id.yp_inc_rer_coupon_price);
            viewHolder.descView = convertView.findViewById(R.id.yp_inc_rer_coupon_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }
        int topMarginDp;
        int rightMarginDp;
        int textSize;
        CouponInfo couponInfo = getCoupon(position);
        String price = CouponUtil.formatYuan(couponInfo.getPrice());
        // Margins and text size are set on every call, in both branches, because a reused row
        // still carries the values from the coupon it showed before.
        RelativeLayout.LayoutParams priceTagParams = (RelativeLayout.LayoutParams) viewHolder.priceTagView.getLayoutParams();
        // 处理大额红包的问题
        if (price.length() <= 3) {
            topMarginDp = 25;
            rightMarginDp = 1;
            priceTagParams.topMargin = DisplayUtils.dpToPx(context, topMarginDp);
            priceTagParams.rightMargin = DisplayUtils.dpToPx(context, rightMarginDp);
            viewHolder.priceTagView.setLayoutParams(priceTagParams);
            textSize = 28;
            viewHolder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        } else {//超过3个字符时，需要微调边距及字号
            //超出3个字符的字符数
            int i = price.length() - 3;
            //上边距每多一个字符减2，右边距为i/2+1
            topMarginDp = 25 - 2 * i;
            // Example: a five-character price gives i = 2, so a 21dp top margin, a 2/2+1 = 2dp
            // right margin and text size 28-6 = 22; four characters give 23dp, 1dp and 25.
            rightMarginDp = i / 2 + 1;
            priceTagParams.topMargin = DisplayUtils.dpToPx(context, topMarginDp);
            priceTagParams.rightMargin = DisplayUtils.dpToPx(context, rightMarginDp);
            viewHolder.priceTagView.setLayoutParams(priceTagParams);

            //每多一个字符字号减3
            textSize = 28 - 3 * i;
            viewHolder.priceView.setTextSize(textSize);
        }
        viewHolder.priceView.setText(price);
        viewHolder.descView.setText(couponInfo.getName());
        return convertView;
    }

    /**
     * Holds a row's views so a reused row skips the findViewById lookups.
     */
    private class CouponViewHolder {

        TextView priceTagView;
        TextView priceView;
        TextView descView;
    }

}
