/*
 * An adapter that binds quote fields into list rows on the main thread. onCreateViewHolder
 * inflates the row and lets FieldsBindViewHolder map each field id to its TextView. Both
 * onBindViewHolder and the push-driven updateItemView call bindHolder, which resolves the row's
 * contract in the name table and loads fresh quote and base-info records. It then writes each
 * configured field's text and, when asked, its color. Rows whose contract is unknown keep whatever
 * they showed before.
 */
package com.galrero.pbmobile.customui.push;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbCodeInterface;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内部已经实现了holderview的bind逻辑
 * 可直接处理数据，bind进View
 */
public class PbBindFieldsAdapter extends PbPushAdapter<PbCodeInterface> {
    public PbBindFieldsAdapter() {
        super();
    }

    public PbBindFieldsAdapter(int inflatedItemResId, ArrayList<PbFieldPair> bindAttrs) {
        super(inflatedItemResId, bindAttrs);
    }

    /**
     * 数据绑定具体执行类，子类如果有百分百确定的数据逻辑，可
     * 以直接重载此ViewHolder的bindData
     */
    public class FieldsBindViewHolder extends RecyclerView.ViewHolder {
        //fieldId, textview缓存
        public HashMap<Integer, TextView> fieldViews = new HashMap<>();

        public FieldsBindViewHolder(View itemView, ArrayList<PbFieldPair> attrs) {
            super(itemView);
            // Only ids that resolve to a TextView in this row are cached. Fields whose view is
            // missing or is not a TextView get null from the map and are then skipped in
            // setFieldText.
            for (PbFieldPair pf : attrs) {
                if (itemView.findViewById(pf.resId) instanceof TextView) {
                    fieldViews.put(pf.fieldId, (TextView) itemView.findViewById(pf.resId));
                }
            }
        }

        private void bindData(int position) {
            if (datas == null) {
                return;
            }

            PbCodeInterface codeInterface = datas.get(position);
            if (codeInterface != null) {
                short marketId = codeInterface.getMarket();
                String contractId = codeInterface.getCode();
                // The name table entry supplies the market, contract and group flag that the quote
                // lookups need. Without it, the row is left unchanged.
                PbNameTableItem customItem = PbHQDataManager.getInstance()
                        .getNameTableItem(marketId, contractId);
                if (customItem == null) {
                    return;
                }
                // Fresh records are filled on each bind, so every bind reflects the latest data
                // held by the quote manager.
                PbStockRecord stock = new PbStockRecord();
                PbStockBaseInfoRecord baseInfo = new PbStockBaseInfoRecord();
                PbHQDataManager.getInstance().getHQData(
                        stock, customItem.MarketID, customItem.ContractID, customItem.GroupFlag);
                PbHQDataManager.getInstance().getStockBaseInfo(
                        baseInfo, customItem.MarketID, customItem.ContractID);
                if (null != bindAttrs && bindAttrs.size() > 0) {
                    for (PbFieldPair pf : bindAttrs) {
                        setFieldText(fieldViews.get(pf.fieldId), pf.fieldId, stock, baseInfo, pf.defaultColor);
                    }
                }
            }
        }

        /**
         * 子类如果要将此处的holder用于其他adapter的holder中，可以通过该holder调用
         * 注意runtime的判断 -- || holder instanceof FieldsBindViewHolder
         * @param holder
         * @param position
         */
        public void bindHolder(FieldsBindViewHolder holder, int position) {
            // Delegates to the given holder rather than to this one, so another adapter can reuse
            // the binding through any instance.
            holder.bindData(position);
        }

        public void setFieldText(TextView textView, int fieldId, PbStockRecord stock,
                                 PbStockBaseInfoRecord baseInfo, boolean defaultColor) {
            if (textView == null) {
                return;
            }
            // The text is formatted from the stock record, with the base info passed alongside.
            // Color is set only when the field pair asks for it; otherwise the view keeps its
            // layout color.
            String content = PbViewTools.getStringByFieldIDAllMarket(stock, fieldId, null, baseInfo);
            textView.setText(content);
            if (defaultColor) {
                textView.setTextColor(PbViewTools.getColorByFieldID(stock, fieldId));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        if (holder instanceof FieldsBindViewHolder) {
            ((FieldsBindViewHolder) holder).bindHolder((FieldsBindViewHolder) holder, position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 is the no-layout value set by the no-argument constructor. In that case no holder is
        // built and null is returned.
        if (inflatedItemResId != -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(inflatedItemResId, parent, false);
            return new FieldsBindViewHolder(view, bindAttrs);
        }
        return null;
    }

    @Override
    public void updateItemView(RecyclerView.ViewHolder holder, int position) {
        if (null == holder) {
            return;
        }

        if (holder instanceof FieldsBindViewHolder) {
            ((FieldsBindViewHolder) holder).bindHolder((FieldsBindViewHolder) holder, position);
        }
    }
}
