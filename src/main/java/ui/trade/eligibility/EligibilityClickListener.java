/*
 * Click listener that captures an eligibility manager, account number, market code, contract code,
 * order parameters and an index when it is built. On each click it hands them all, plus the
 * clicked view, to PbEligibilityManager.callRecordRiskAck.
 */
package ui.trade.eligibility;

import android.view.View;

import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;

import net.minidev.json.JSONObject;

public final class EligibilityClickListener implements View.OnClickListener {
    public final PbEligibilityManager eligibilityManager;
    public final String accountNo;
    public final String marketCode;
    public final String contractCode;
    public final JSONObject orderParams;
    public final int index;

    public EligibilityClickListener(PbEligibilityManager eligibilityManager, String accountNo, String marketCode, String contractCode, JSONObject orderParams, int index) {
        this.eligibilityManager = eligibilityManager;
        this.accountNo = accountNo;
        this.marketCode = marketCode;
        this.contractCode = contractCode;
        this.orderParams = orderParams;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The fields are final and set once, so every click sends the same account, contract and
        // order parameters; only the view differs between calls.
        PbEligibilityManager.callRecordRiskAck(eligibilityManager, accountNo, marketCode, contractCode, orderParams, index, view);
    }
}
