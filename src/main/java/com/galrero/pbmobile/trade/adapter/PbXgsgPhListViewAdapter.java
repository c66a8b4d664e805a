/*
 * Binds a JSONArray of rows into a five-column list, using the same inflate-or-reuse ViewHolder
 * pattern as the other adapters here. getView reads keys "513", "512", "560", "561" and "52" from
 * each row and shows "--" for any that are missing. It inflates the same row layout and view ids
 * as PbXgsgZqListViewAdapter but fills the columns from different keys and computes nothing. Text
 * and background colours come from PbThemeManager each time a row is bound.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgPhListViewAdapter extends BaseAdapter {
    private Context context;
    private JSONArray data;
    private Handler handler;

    /**
     * Caches the views looked up once per inflated row, so a reused row is refilled without
     * searching its layout again.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView codeView;
        public TextView priceView;
        public TextView volumeView;
        public TextView openPriceView;
        public PbAutoScaleTextView autoScaleView;
        public View extraView;
        public View bottomLine;
    }

    public PbXgsgPhListViewAdapter(Context c, JSONArray data, Handler h) {
        context = c;
        this.data = data;
        handler = h;
    }

     @Override
     public int getCount() {
         return data.size();
     }

     @Override
     public Object getItem(int arg0) {
         return data.get(arg0);
     }

     @Override
     public long getItemId(int arg0) {
         return arg0;
     }

     @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
         // A new row is inflated only when no recycled view is offered; the holder travels with
         // the view as its tag.
         if (convertView == null) {
             holder = new ViewHolder();
             LayoutInflater inflater = (LayoutInflater) context
                     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             convertView = inflater.inflate(R.layout.pb_gg_xgsg_zq_listview_item, null);

             holder.nameView = (TextView) convertView.findViewById(R.id.tv_xgsg_zq_name);
             holder.codeView = (TextView) convertView.findViewById(R.id.tv_qh_cj_code);
             holder.priceView = (TextView) convertView.findViewById(R.id.tv_qh_cj_price);
             holder.volumeView = (TextView) convertView.findViewById(R.id.tv_qh_xs);
             holder.openPriceView = (TextView) convertView.findViewById(R.id.tv_qh_kp);
             holder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);

             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }

         // Each element must be a JSONObject, or this cast throws.
         JSONObject row = (JSONObject) data.get(position);

         // The "--" fallback covers only a missing key or a JSON null; an empty string still shows
         // as blank.
         String name = row.getAsString("513");
         if (name == null) {
             name = "--";
         }
         holder.nameView.setText(name);

         String code = row.getAsString("512");
         if (code == null) {
             code = "--";
         }
         holder.codeView.setText(code);

         String price = row.getAsString("560");
         if (price == null) {
             price = "--";
         }
         holder.priceView.setText(price);

         String volume = row.getAsString("561");
         if (volume == null) {
             volume = "--";
         }
         holder.volumeView.setText(volume);

         // Key "52" fills the fifth column, the view where the Zq adapter shows its computed
         // amount.
         String openPrice = row.getAsString("52");
         if (openPrice == null) {
             openPrice = "--";
         }
         holder.openPriceView.setText(openPrice);

         // Colours are set on every bind rather than once at inflation, so a recycled row picks up
         // the theme that is current when it is shown again.
         holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
         holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
         holder.volumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
         holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
         holder.openPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
         holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
         // The row background is reset here too, so a recycled view never keeps a colour from an
         // earlier theme.
         convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
         return convertView;
     }
}
