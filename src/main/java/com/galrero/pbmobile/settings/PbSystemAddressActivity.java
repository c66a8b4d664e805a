/*
 * Shows the HQ server addresses and, in test mode, the trade server addresses as two lists, each
 * with the active entry marked. onPreCreated sets the layout, calls setAddressVisibility, binds
 * views, applies theme colours and then loads data, so a subclass must set isForTest inside
 * setAddressVisibility for the trade list to load. HQ addresses come from a JSON string returned
 * by PbHQController. Trade addresses come from a JSON server file read through the trade-speed
 * module and are flattened into three parallel lists: node names, IPv4 "host:port" strings and
 * IPv6 "host:port" strings. The current user's trade server is then looked up in those lists to
 * choose the highlighted row.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.adapter.PbSystemAddressListViewAdapter;
import com.galrero.pbmobile.settings.adapter.PbSystemHQAddressListViewAdapter;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/*******************************************************************************
 * 系统地址
 *******************************************************************************/

public class PbSystemAddressActivity extends PbBaseActivity implements View.OnClickListener {
    private static final String TAG = "PbSystemAddressActivity";
    // 是否测试的标志
    public boolean isForTest = false;
    private ArrayList<String> hqServerList;
    private PbSystemHQAddressListViewAdapter hqAddressAdapter;
    private ImageView backButton;
    private ListView hqAddressList;
    private ListView jyAddressList;
    private TextView titleText;
    private TextView hqAddressText;
    private TextView jyAddressText;
    private View headLayout;
    private View headIndicator;
    private PbSystemAddressListViewAdapter tradeAddressAdapter;
    /**
     * Index of the connected HQ server, read from a server group's Connected value in
     * loadHqServers; it stays 0, and netType stays empty, when no group has servers.
     */
    private int hqCurrentIndex = 0;
    private String netType = "";
    /**
     * tradeNodeNames, tradeServerList and tradeServerIpv6List are parallel: entry i of each
     * describes the same address slot. A list holds an empty string where that slot has no IPv4 or
     * IPv6 address.
     */
    private ArrayList<String> tradeNodeNames;
    private ArrayList<String> tradeServerList;
    private ArrayList<String> tradeServerIpv6List;
    /**
     * Row of the current user's trade server in the trade lists, or -1 when no entry matches.
     */
    private int tradeCurrentIndex = 0;
    private PbModuleObject tradeSpeedModule;
    private String serverFileContent;
    private ArrayList<String> spareList;
    private JSONObject loginTypeJson;
    private JSONArray loginTypes;
    /**
     * Messages with no data bundle, or rejected by preHandleMessage, are dropped before the
     * reservId, functionNO and jData values are read.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            if (bundle == null) {
                return;
            }

            if (!preHandleMessage(msg)) {
                return;
            }

            int serviceId = bundle.getInt("reservId");
            int reqType = bundle.getInt("functionNO");
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
        }
    };


    /**
     * Order matters here. The layout must be set before setAddressVisibility and initViews look up
     * views. setAddressVisibility must also run before initData, so that a subclass can turn on
     * isForTest in time.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_system_address_activity);
        setAddressVisibility();
        initViews();
        applyTheme();
        initData();
    }

    /**
     * Empty here, so only the HQ list is loaded. It is called after setContentView, so overrides
     * can find views in the layout.
     */
    public void setAddressVisibility() {
    }

    /**
     * Binds the header and list views and wires the back button to onClick; applyTheme relies on
     * these fields already being set.
     */
    private void initViews() {
        headLayout = findViewById(R.id.llayout_sys_addr);
        headIndicator = findViewById(R.id.ind_my_system_address_head);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_XiTongDiZhi);
        titleText.setVisibility(View.VISIBLE);

        hqAddressText = (TextView) findViewById(R.id.tv_sys_addr_hqdz);
        jyAddressText = (TextView) findViewById(R.id.tv_sys_addr_jydz);

        hqAddressList = (ListView) findViewById(R.id.lv_system_hq_address);
        jyAddressList = (ListView) findViewById(R.id.lv_system_jy_address);
    }

    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColor(
                headLayout, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColor(
                headIndicator, "c_2_1");

        PbThemeManager.getInstance().setTextColor(
                titleText, "c_1_4");

        PbThemeManager.getInstance().setTextColor(
                hqAddressText, "c_1_6");

        PbThemeManager.getInstance().setTextColor(
                jyAddressText, "c_1_6");
    }

    /**
     * HQ data is loaded before its adapter is built because the adapter takes hqServerList and the
     * current index. Outside test mode the trade steps are skipped, leaving the trade lists and
     * tradeAddressAdapter null.
     */
    private void initData() {
        loadHqServers();

        setupHqAdapter();

        // 交易地址仅在测试模式下加载
        if (isForTest) {
            loadTradeSpeedServers();
            setupTradeAdapter();
        }

    }

    private void setupHqAdapter() {
        hqAddressAdapter = new PbSystemHQAddressListViewAdapter(this, hqServerList);
        // Passes the connected index and network type that loadHqServers read from the server
        // groups.
        hqAddressAdapter.setCurrentIndex(hqCurrentIndex, netType);
        hqAddressList.setAdapter(hqAddressAdapter);
    }

    private void setupTradeAdapter() {
        tradeAddressAdapter = new PbSystemAddressListViewAdapter(this, tradeNodeNames, tradeServerList, tradeServerIpv6List);
        tradeAddressAdapter.isForTest = isForTest;

        // Without a current user the index is never set on the trade adapter, but the adapter is
        // still attached below.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            // The login list is a JSON object with Count and an Accinfo array. The entry whose CID
            // equals the user's CID supplies ServiceIP and Port, which are stored on the user as
            // "ip:port". Parse or cast failures are caught and printed, and the user's stored
            // server is left as it was.
            String essentialInfo = PbJYDataManager.getInstance().getLoginList();
            if (!essentialInfo.isEmpty()) {
                try {
                    JSONObject response = (JSONObject) JSONValue.parse(essentialInfo);
                    if (response != null) {
                        Number cntNumber = (Number) response.getAsNumber("Count");
                        int cnt = cntNumber.intValue();
                        // A count of zero or less skips the account list; the adapter is still
                        // set on the list.
                        JSONArray acclist = cnt <= 0 ? null : (JSONArray) response.get("Accinfo");
                        if (acclist != null && acclist.size() != 0) {
                            // Stops at the first matching CID, so a later entry with the same CID
                            // is ignored.
                            for (int k = 0; k < acclist.size(); k++) {
                                JSONObject accinfo = (JSONObject) acclist.get(k);
                                Number cidNumber = (Number) accinfo.getAsNumber("CID");
                                int cid = cidNumber.intValue();
                                if (cid == user.getCid().intValue()) {
                                    String ip = (String) accinfo.getAsString("ServiceIP");
                                    String port = (String) accinfo.getAsString("Port");
                                    String server = ip + ":" + port;
                                    user.setTradeServerIP(server);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String ipPortStr = user.getTradeServerIP();

            // Starting at -1 means no row is marked when the server matches neither list; both
            // comparisons ignore case.
            tradeCurrentIndex = -1;
            for (int idx = 0; idx < tradeServerList.size(); idx++) {
                String server = tradeServerList.get(idx);
                if (ipPortStr.equalsIgnoreCase(server)) {
                    tradeCurrentIndex = idx;
                    break;
                }
            }

            // The IPv6 list is searched after the IPv4 list, so a match here overrides an IPv4
            // match. For example, if the server equals IPv4 entry 3 and IPv6 entry 1, the index
            // ends at 1.
            for (int idx = 0; idx < tradeServerIpv6List.size(); idx++) {
                String server = tradeServerIpv6List.get(idx);
                if (ipPortStr.equalsIgnoreCase(server)) {
                    tradeCurrentIndex = idx;
                    break;
                }
            }

            tradeAddressAdapter.setCurrentIndex(tradeCurrentIndex);

        }
        // Runs whether or not a user exists, so the trade list always receives its adapter once
        // this method is called.
        jyAddressList.setAdapter(tradeAddressAdapter);


    }

    /**
     * The list is created only on first use and is appended to, not cleared.
     */
    private void loadHqServers() {
        if (hqServerList == null) {
            hqServerList = new ArrayList<String>();
        }


        byte[] pBuff;
        // The first call passes no buffer, and its return value is used as the size of the
        // connection info. A negative result leaves the list empty.
        int nResult = PbHQController.getInstance().HQGetConnectionInfo(null, 1024);
        if (nResult >= 0) {
            // The second call fills a buffer one byte larger than the reported size. Trailing zero
            // bytes are trimmed before the bytes are decoded.
            pBuff = new byte[nResult + 1];
            PbHQController.getInstance().HQGetConnectionInfo(pBuff, nResult + 1);

            // 全为0时保留首字节
            int effectiveLength = 1;
            // Scans back to the last non-zero byte so that trailing zeros are not part of the JSON
            // text. For example, with a 6-byte buffer whose last byte is 0, effectiveLength
            // becomes 5.
            for (int k = pBuff.length - 1; k >= 0; k--) {
                if (pBuff[k] != 0) {
                    effectiveLength = k + 1;
                    break;
                }
            }

            String connectionInfo = new String(pBuff, 0, effectiveLength);
            PbLog.i(TAG, connectionInfo);
            JSONObject response = (JSONObject) JSONValue.parse(connectionInfo);;
            // Expects a top-level object whose List array holds server groups. Each group has a
            // Servers array of objects that carry an IP field.
            JSONArray serverGroupList = (JSONArray) response.get("List");
            if (serverGroupList == null) {
                return;
            }
            if (serverGroupList.size() == 0) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < serverGroupList.size(); i++) {
                JSONObject serverGroup = (JSONObject) serverGroupList.get(i);
                JSONArray servers = (JSONArray) serverGroup.get("Servers");

                // Groups without servers are skipped entirely, including their Connected and
                // NetType values.
                if (servers == null) {
                    continue;
                }
                if (servers.size() == 0) {
                    continue;
                }

                for (int k = 0; k < servers.size(); k++) {
                    JSONObject serverInfo = (JSONObject) servers.get(k);

                    String serverAddr = serverInfo.getAsString("IP");

                    //多端口
                    for (String key : serverInfo.keySet()) {
                        if (key.startsWith("Port")) {
                            String value = (String) serverInfo.getAsString(key);
                        } else if (key.startsWith("PushPort")) {
                            String value = (String) serverInfo.getAsString(key);
                        }
                    }
                    // Only the IP string is stored, so list entries carry no port.
                    builder.delete(0, builder.length());
                    builder.append(serverAddr);
                    hqServerList.add(builder.toString());

                }

                // Read once for each group that has servers, so with several groups the last such
                // group's Connected and NetType win. PbSTD.StringToInt turns the text into the
                // index.
                String connStr = serverGroup.getAsString("Connected");
                hqCurrentIndex = PbSTD.StringToInt(connStr);
                netType = serverGroup.getAsString("NetType");
            }
        }

    }

    /**
     * Creates fresh trade lists on each call. It then queries the PbModuleTradeSpeed module into
     * tradeSpeedModule, which readServerFileContent casts to PbTradeSpeedService.
     */
    private void loadTradeSpeedServers() {
        tradeNodeNames = new ArrayList<String>();
        tradeServerList = new ArrayList<String>();
        tradeServerIpv6List = new ArrayList<String>();

        tradeSpeedModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);

        serverFileContent = readServerFileContent();
        if (serverFileContent != null) {
            parseLoginServers(serverFileContent);
        }
    }

    /**
     * Reads into a 1024-byte buffer first. A positive result is taken as the full size, and the
     * read is repeated into a buffer one byte larger. A zero or negative result keeps the first
     * 1024-byte buffer, which after trimming decodes to at least one byte.
     */
    private String readServerFileContent() {
        byte[] pBuff = new byte[1024];
        int nResult = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj)
                .TSP_GetServerFromFile(1024, pBuff);

        if (nResult > 0) {
            pBuff = new byte[nResult + 1];
            nResult = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj)
                    .TSP_GetServerFromFile(pBuff.length, pBuff);
        }
        if (pBuff.length == 0) {
            return null;
        }

        // 全为0时保留首字节
        int effectiveLength = 1;
        // Same trailing-zero trim as in loadHqServers.
        for (int k = pBuff.length - 1; k >= 0; k--) {
            if (pBuff[k] != 0) {
                effectiveLength = k + 1;
                break;
            }
        }

        return new String(pBuff, 0, effectiveLength);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }

    /**
     * Expects a LoginType array of id strings. For each supported id, object LoginType_<id> gives
     * NodeCount and nodes Node1..NodeN. Each node has NodeName, DefaultPort, AddressCount and
     * per-slot Address<k>/Port<k> and IPV6_Address<k>/IPV6_Port<k>, all numbered from 1.
     * Unparseable text leaves loginTypeJson null and the lists empty.
     */
    private void parseLoginServers(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            loginTypeJson = (JSONObject) JSONValue.parse(content);
        } catch (Exception e) {
            loginTypeJson = null;
        }
        if (loginTypeJson != null) {
            JSONArray typeList = (JSONArray) loginTypeJson.get("LoginType");
            ArrayList<Integer> removeList = new ArrayList<Integer>();
            // Collects the positions of ids that PbGlobalData does not report as trade-supported.
            for (int i = 0; i < typeList.size(); i++) {
                String id = (String) typeList.get(i);
                if (!PbGlobalData.getInstance().isTradeSupport(id)) {
                    removeList.add(i);
                }
            }
            for (int i = 0; i < removeList.size(); i++) {
                typeList.remove(removeList.get(i));
            }
            loginTypes = typeList;
            if (loginTypes == null) {
                return;
            }
            int size = loginTypes.size();
            if (size <= 0) {
                return;
            }
            StringBuilder addressBuilder = new StringBuilder();
            StringBuilder addressIPV6Builder = new StringBuilder();
            // Ids are checked again with isTradeSupport here, and unsupported ones are skipped.
            for (int i = 0; i < size; i++) {
                String id = (String) loginTypes.get(i);
                if (!PbGlobalData.getInstance().isTradeSupport(id)) {
                    continue;
                }
                JSONObject data = (JSONObject) loginTypeJson.get("LoginType_" + id);
                if (data != null) {
                    int nodeCount;
                    // A missing NodeCount counts as zero nodes, and missing node objects are
                    // skipped.
                    Number n = (Integer) data.get("NodeCount");
                    if (n == null) {
                        nodeCount = 0;
                    } else {
                        nodeCount = n.intValue();
                    }
                    for (int j = 0; j < nodeCount; j++) {
                        JSONObject node = (JSONObject) data.get("Node" + (j + 1));
                        if (node != null) {
                            String nodeName = node.getAsString("NodeName");
                            int defPort = 0;
                            int port = 0;
                            Number nDefPort = (Integer) node.getAsNumber("DefaultPort");
                            if (nDefPort != null) {
                                defPort = nDefPort.intValue();
                            }
                            int addressCount;
                            Number nCount = (Integer) node.getAsNumber("AddressCount");
                            if (nCount == null) {
                                addressCount = 0;
                            } else {
                                addressCount = nCount.intValue();
                            }
                            // Each address slot adds exactly one row to all three lists, even when
                            // both of its addresses are empty, so the lists keep the same length.
                            // For example, AddressCount 2 with Address1 and Port1 set but no
                            // IPV6_Address1 gives a first row of the node name, Address1 joined to
                            // Port1 with ":", and an empty IPv6 string.
                            for (int k = 0; k < addressCount; k++) {
                                addressBuilder.delete(0, addressBuilder.length());
                                String addr = node.getAsString(String.format("Address%d", k + 1));
                                if (!TextUtils.isEmpty(addr)) {
                                    // The port falls back to DefaultPort, or 0 when that is
                                    // absent. It is reset before each lookup so that one slot's
                                    // port never carries into the next.
                                    port = defPort;
                                    Number nPort = (Integer) node.getAsNumber(String.format("Port%d", k + 1));
                                    if (nPort != null) {
                                        port = nPort.intValue();
                                    }
                                    addressBuilder.append(addr);
                                    addressBuilder.append(":");
                                    addressBuilder.append(port);
                                }
                                addressIPV6Builder.delete(0,addressIPV6Builder.length());
                                addr = node.getAsString(String.format("IPV6_Address%d", k + 1));
                                if (!TextUtils.isEmpty(addr)) {
                                    port = defPort;
                                    Number nPort = (Integer) node.getAsNumber(String.format("IPV6_Port%d", k + 1));
                                    if (nPort != null) {
                                        port = nPort.intValue();
                                    }
                                    addressIPV6Builder.append(addr);
                                    addressIPV6Builder.append(":");
                                    addressIPV6Builder.append(port);
                                }
                                tradeNodeNames.add(nodeName);
                                tradeServerList.add(addressBuilder.toString());
                                tradeServerIpv6List.add(addressIPV6Builder.toString());
                            }
                        }
                    }
                }
            }
        }
    }
}
