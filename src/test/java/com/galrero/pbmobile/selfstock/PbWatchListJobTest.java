/*
 * Drives the watch list through its data manager singleton, which setUp resets to an empty default
 * group with no other groups. Activities are built through open, which records each controller so
 * tearDown can destroy it before stopping the quotes environment and the HTTP server. One case
 * adds and removes contracts from the detail and search pages, and another recovers a truncated
 * save file. Others cover the empty state and the editor's top, group and remove actions, text
 * contrast in both themes, and an upload and download after a token is stored from a login.
 */
package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQuotesTabJobTest;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbListHeadsJobTest;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import org.robolectric.annotation.GraphicsMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Job 6: a contract is added to the watch list from its detail page and removed again, and from the search page; the editor tops a
 * contract, makes a group and puts a contract in it; an empty list shows its empty state; the cloud sync
 * uploads the list to the stand-in server and downloads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class PbWatchListJobTest {
    /**
     * Controllers in the order they were opened; tearDown destroys each of them, whatever the case
     * opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final PbNewSelfDataManager self = PbNewSelfDataManager.getInstance();
    /**
     * The default group's plate id, the one group setUp keeps and empties rather than removing.
     */
    private final int def = PbSelfGroup.PLATE_ID_DEFAULT_SELF;

    @Before
    public void setUp() {
        PbQuotesTestStart.start();
        // the manager is one per JVM: each case starts from an empty default group
        for (int plate : self.getSelfGroupPlateIdList()) {
            if (plate != def) {
                self.removeSelfGroup(plate);
            }
        }
        // The contract list is copied before removal, so the removal gets a snapshot and not the
        // group's live list.
        self.removeContractInGroup(new ArrayList<>(self.getSelfGroupContractList(def)), def);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        PbQuotesTestStart.stop();
        PbHttpStubServer.stop(); // the cloud test's server, which the start's own would wait for
    }

    /**
     * Builds the activity through create, start and resume with a fresh Bundle, then records the
     * controller for tearDown. It settles so that data asked for at start-up has arrived before
     * the caller reads any view.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup(new Bundle());
        opened.add(c);
        PbQuotesTestStart.settle();
        return c.get();
    }

    /**
     * Polls up to 100 settle rounds, leaving early once the condition holds. It checks the
     * condition once more at the end, so a condition never met fails the test instead of passing
     * silently.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            PbQuotesTestStart.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicks the positive button of the latest dialog, so the caller must already have made the
     * wanted dialog show.
     */
    private static void confirm() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PbQuotesTestStart.settle();
    }

    /**
     * Contract ids in the group's own order, which is the order the topping and removal assertions
     * compare.
     */
    private List<String> contracts(int plateId) {
        List<String> ids = new ArrayList<>();
        for (PbCodeInfo c : self.getSelfGroupContractList(plateId)) {
            ids.add(c.ContractID);
        }
        return ids;
    }

    @Test
    public void addFromDetailPageThenRemove() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "m2409");
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 2100);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) 100);
        // The code, market and group flag set on the intent are the same code and market that
        // isExistInSelf is asked about.
        PbMarketDetailActivity detail = open(PbMarketDetailActivity.class, intent);
        assertFalse(self.isExistInSelf("m2409", 2100));

        detail.findViewById(R.id.img_public_head_add_self).performClick();
        PbQuotesTestStart.settle();
        assertTrue(self.isExistInSelf("m2409", 2100));

        // The same head button toggles: a second click on an already-kept contract takes it out
        // again.
        detail.findViewById(R.id.img_public_head_add_self).performClick();
        PbQuotesTestStart.settle();
        assertFalse(self.isExistInSelf("m2409", 2100));

        // from the search page: "6000" typed on its keyboard, the first row's add button
        PbStockSearchActivity search = open(PbStockSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), PbStockSearchActivity.class));
        // The keys are clicked only after this delay, because the popup keyboard does not exist
        // before it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the page shows its keyboard a moment after opening
        PopupWindow keys = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int key : new int[] {R.id.btn_sz_6, R.id.btn_sz_0, R.id.btn_sz_0, R.id.btn_sz_0}) {
            keys.getContentView().findViewById(key).performClick();
        }
        ListView rows = search.findViewById(R.id.fast_search_lv);
        // The search result fills the adapter later, so the test waits for a non-empty adapter
        // rather than reading it at once.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The first row is built from the adapter, so its add button acts on the top match for
        // "6000", the stock checked below under its market.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_btn_item_add_minus).performClick();
        assertTrue(self.isExistInSelf("600000", 1000));
    }

    @Test
    public void unreadableFileIsRestoredFromBackup() throws Exception {
        self.addContractToGroup(new PbCodeInfo((short) 2100, "m2409", (short) 0, "豆粕2409", (short) 100), def);
        // This load backs the saved file up, so a good copy exists before the main file is
        // spoiled.
        self.init(); // the load backs the file up
        byte[] cut = "[{\"plateid\":".getBytes(StandardCharsets.UTF_8); // a write cut short
        // Overwrites the main file with just the opening bytes of a JSON array, which cannot be
        // parsed.
        new PbFileService(PbGlobalData.getInstance().getContext()).saveToFile(PbNewSelfDataManager.NEW_MYSTOCK_PATH, cut, cut.length);
        self.init();
        // Only a fallback to the backup can explain m2409 being back in the default group after
        // the second load.
        assertEquals(List.of("m2409"), contracts(def));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void emptyStateThenEditorTopsGroupsAndFiles() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        // A fixed id on the container gives the fragment transactions a target in this bare
        // activity.
        box.setId(0x7f0fff01);
        activity.setContentView(box);
        PbSelfStockFragment page = new PbSelfStockFragment();
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), page).commitNow();
        PbQuotesTestStart.settle();
        // With the default group empty, the add and download panel shows along with the empty
        // text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_add_download_self).getVisibility());
        assertTrue(PbStart.texts(activity.getWindow().getDecorView()).contains("暂无自选合约"));
        // The fragment is removed so a fresh one is built after the contracts are added and reads
        // the list anew.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        self.addContractToGroup(new PbCodeInfo((short) 2000, "cu2409", (short) 0, "沪铜2409", (short) 100), def);
        self.addContractToGroup(new PbCodeInfo((short) 2100, "m2409", (short) 0, "豆粕2409", (short) 100), def);
        self.addContractToGroup(new PbCodeInfo((short) 1000, "600000", (short) 0, "浦发银行", (short) 20), def);
        page = new PbSelfStockFragment();
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), page).commitNow();
        PbQuotesTestStart.settle();
        assertTrue(PbStart.texts(activity.getWindow().getDecorView()).containsAll(List.of("沪铜2409", "78500", "豆粕2409", "浦发银行", "8.50")));
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        PbQuotesTabJobTest.headsOverColumns(decor);

        activity.findViewById(R.id.tv_public_head_left).performClick();
        // The editor is opened from the intent that the head's left button started.
        PbSelfStockEditActivity edit = open(PbSelfStockEditActivity.class, Shadows.shadowOf(activity).getNextStartedActivity());
        edit.currentGroupRadio.performClick();
        PbQuotesTestStart.settle();
        ListView rows = edit.findViewById(R.id.pb_self_edit_dslvlist);
        // Child 2 is 600000, the third contract added. Topping moves it first, so cu2409, m2409,
        // 600000 becomes 600000, cu2409, m2409.
        rows.getChildAt(2).findViewById(R.id.pb_mystock_edit_zhiding).performClick();
        PbQuotesTestStart.settle();
        assertEquals(List.of("600000", "cu2409", "m2409"), contracts(def));

        edit.findViewById(R.id.btn_pb_mystock_edit_create_group).performClick();
        PbQuotesTestStart.settle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.pb_et_group)).setText("期货");
        name.findViewById(R.id.btn_confirm).performClick();
        PbQuotesTestStart.settle();
        assertTrue(PbStart.texts(edit.getWindow().getDecorView()).contains("期货"));
        // Index 1 is the new group, because setUp left only the default group and the new plate
        // follows it.
        int futures = self.getSelfGroupPlateIdList().get(1);

        // After the topping, row 1 is cu2409; ticking it puts one item on the delete count.
        rows.getChildAt(1).findViewById(R.id.check_pb_mystock_edit_checkbox).performClick();
        assertTrue(PbStart.texts(edit.getWindow().getDecorView()).contains("删除(1)"));
        edit.findViewById(R.id.btn_pb_mystock_edit_add_to_group).performClick();
        PbQuotesTestStart.settle();
        PopupWindow groups = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groupRows = groups.getContentView().findViewById(R.id.lv_self_group);
        groupRows.performItemClick(groupRows.getChildAt(0), 0, 0);
        groups.getContentView().findViewById(R.id.tv_confirm).performClick();
        PbQuotesTestStart.settle();
        // The popup's first row is the new group, so only the ticked cu2409 lands in it.
        assertEquals(List.of("cu2409"), contracts(futures));
        // Adding to another group leaves the contract in the default group, which still counts 3.
        assertEquals(3, self.getSelfGroupContractCount(def));

        // the list's remove gesture takes the first row out of the group for good
        ((com.galrero.pbmobile.dslv.PbDragSortListView) rows).removeItem(0);
        PbQuotesTestStart.settle();
        assertEquals(List.of("cu2409", "m2409"), contracts(def));
    }

    /**
     * From the start, after the detail's add-to-watch of 沪铜2409: 自选's group setting (编辑) page and its multi-column
     * page draw their words, each readable on its page, in 白色 and after the quotes drawer's 黑色 on a dark page
     * (target/watch_*_{white,black}.png).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editAndMultiColumnPagesRead() throws Exception {
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        View decor = main.getWindow().getDecorView();
        PbStart.tap(decor, "行情");
        PbListHeadsJobTest.pick(main, "我的行情");
        PbStart.tap(decor, "沪铜2409");
        android.app.Activity detail = PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
        detail.findViewById(R.id.img_public_head_add_self).performClick();
        detail.finish();
        PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1);
        // White is drawn first, as the app starts; the second pass switches to black through the
        // quotes drawer's setting before returning to 自选.
        for (String theme : List.of("white", "black")) {
            if (theme.equals("black")) {
                PbStart.tap(decor, "行情");
                PbListHeadsJobTest.pick(main, "我的行情");
                PbMyHqHeadSettingJobTest.theme(main.mHQFragment.getView(), "黑色");
            }
            PbStart.tap(decor, "自选");
            PbQuotesTestStart.settle();
            // Each pair is the frame button to tap and the view whose resource entry name forms
            // the PNG name, for example target/watch_rv_multicolumn_black.png.
            for (int[] way : new int[][]{{R.id.btn_self_group_setting, R.id.pb_self_edit_dslvlist}, {R.id.iv_switch_multi_column, R.id.rv_multicolumn}}) {
                Thread.sleep(600); // the frame's click debouncer counts real time
                PbTradeLoginJobTest.tapAt(PbQuotesTabJobTest.shown(decor, way[0]));
                android.app.Activity page = PbStart.follow(RuntimeEnvironment.getApplication(), main, 1);
                PbQuotesTestStart.settle();
                String name = page.getResources().getResourceEntryName(way[1]);
                PbStart.png(page, new java.io.File("target/watch_" + name + "_" + theme + ".png"));
                PbTradeLoginJobTest.drawn(page.getWindow().getDecorView());
                readable(page.getWindow().getDecorView());
                if (page instanceof PbSelfStockEditActivity) { // its other tab, 编辑自选, lists the contract
                    PbTradeLoginJobTest.tapAt(page.findViewById(R.id.pb_self_mag_current_group));
                    PbQuotesTestStart.settle();
                    PbStart.png(page, new java.io.File("target/watch_edit_contracts_" + theme + ".png"));
                    assertTrue(PbStart.texts(page.getWindow().getDecorView()).contains("沪铜2409"));
                    PbTradeLoginJobTest.drawn(page.getWindow().getDecorView());
                    readable(page.getWindow().getDecorView());
                }
                // Finishing and following back to the frame lets the next pair's tap start from
                // the main page again.
                page.finish();
                PbStart.follow(RuntimeEnvironment.getApplication(), page, 1);
            }
        }
    }

    /**
     * Each shown word (a text, or an empty field's hint) under the root reads on the colour behind it (contrast 3), in
     * 黑色 a dark one; a plain button's word on its own picture is left to the PNG.
     */
    public static void readable(View v) {
        // The check applies only to TextViews; every view is still walked for its children below.
        TextView t = v instanceof TextView ? (TextView) v : null;
        // An empty field's hint is checked in the hint colour instead of the text colour.
        boolean hint = t != null && t.length() == 0 && t.getHint() != null;
        // Plain Buttons are skipped, but CompoundButtons such as check boxes and radio buttons are
        // still checked.
        if (t != null && v.isShown() && (t.length() > 0 || hint) && !(v instanceof android.widget.Button && !(v instanceof android.widget.CompoundButton))) {
            int under = PbMyHqHeadSettingJobTest.behind(v);
            String what = (hint ? t.getHint() : t.getText()) + " on " + Integer.toHexString(under);
            assertTrue(what, androidx.core.graphics.ColorUtils.calculateContrast(hint ? t.getCurrentHintTextColor() : t.getCurrentTextColor(), under) >= 3);
            // In the black theme the colour behind must also be dark, with luminance under 0.2.
            assertTrue(what, !com.galrero.uimanager.data.theme.PbThemeManager.getInstance().isBlackTheme() || androidx.core.graphics.ColorUtils.calculateLuminance(under) < 0.2);
        }
        // The recursion visits every child, and isShown keeps children of hidden parents out of
        // the checks.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            readable(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    /** What the register page hands the app after a cloud login: the server's token for the account. */
    private static void cloudLogin(String phone, String password) throws Exception {
        // The local HTTP server is started here, and tearDown stops it for every case.
        PbHttpStubServer.start();
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + PbHttpStubServer.PORT + "/reg/login").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("account=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // The reply's data object holds the token and the user id that are copied into the stored
        // token info.
        JSONObject data = (JSONObject) ((JSONObject) JSONValue.parse(http.getInputStream())).get("data");
        JSONObject token = new JSONObject();
        token.put("token", data.getAsString("token"));
        token.put("userId", data.getAsString("uid"));
        // The token starts now and stays active for 3600000 ms, one hour, which covers the whole
        // sync case.
        token.put("tokenBeginTime", System.currentTimeMillis());
        token.put("tokenActiveTime", 3600000L);
        token.put("loginName", phone);
        token.put("pwd", password);
        PbGlobalData.getInstance().setCloudCertifyTokenInfo(token, false);
    }

    @Test
    public void cloudSyncUploadsThenDownloads() throws Exception {
        cloudLogin("13800000001", "pb123456");
        self.addContractToGroup(new PbCodeInfo((short) 2000, "cu2409", (short) 0, "沪铜2409", (short) 100), def);
        PbSelfSyncActivity sync = open(PbSelfSyncActivity.class, new Intent(RuntimeEnvironment.getApplication(), PbSelfSyncActivity.class));

        sync.uploadButton.performClick();
        // Upload first asks for confirmation, so the test waits for the dialog to show before
        // clicking its positive button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        await(() -> "成功从本地上传自选合约".equals(ShadowToast.getTextOfLatestToast()));

        // Local contracts are cleared, so only a real download can put cu2409 back.
        self.removeContractInGroup(new ArrayList<>(self.getSelfGroupContractList(def)), def);
        assertFalse(self.isExistInSelf("cu2409", 2000));
        sync.downloadButton.performClick();
        confirm();
        await(() -> "成功从云端同步自选合约".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(self.isExistInSelf("cu2409", 2000));
        // The page's own downloaded flag must be set as well as the contract restored.
        assertTrue(sync.downloaded);
    }
}
