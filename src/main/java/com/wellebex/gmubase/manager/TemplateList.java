/*
 * Registers fallback mappings from page names to class names in the template parser held by
 * HybridCore. The parser keeps the first class registered for a name, so these defaults apply only
 * to names that template.xml or an earlier addModules call has not already claimed. The singleton
 * holds no state of its own and simply forwards each pair to
 * HybridCore.getInstance().getTemplateParser(). Every method does nothing when
 * HybridCore.getInstance() returns null, so registration has an effect only once the core exists.
 */
package com.wellebex.gmubase.manager;

public class TemplateList {

	/**
	 * Created on the first getInstance call and returned on every later call. It carries no data,
	 * because all registrations live in the parser's map.
	 */
	private static TemplateList mInstance;

	private TemplateList() {
	}

	public static TemplateList getInstance() {
		if (mInstance == null) {
			mInstance = new TemplateList();
		}
		return mInstance;
	}

	/**
	 * Adds a single name-to-class mapping through addDefaultTemplate. Because that method ignores
	 * names already in the map, this cannot replace an existing entry. For example, if
	 * template.xml declares page "web" with its own class, then addModules("web", otherClass)
	 * leaves the xml class in place.
	 */
	public void addModules(String gmuName, String gmuClzzName) {
		HybridCore core = HybridCore.getInstance();
		if (core != null) {
			core.getTemplateParser().addDefaultTemplate(gmuName, gmuClzzName);
		}
	}

	/**
	 * Registers the built-in set of page names. No key repeats within this method, so the order of
	 * the calls does not matter among them. It matters only against entries already present:
	 * template.xml pages and earlier addModules calls keep their classes, and the matching calls
	 * here become no-ops. Calling the method twice changes nothing.
	 */
	public void registeDefalutModules() {
		HybridCore core = HybridCore.getInstance();
		if (core != null) {
			// Each key is the name later passed to TemplateParser.getTemplate. The second argument
			// is stored only as a fully qualified class-name string.
			core.getTemplateParser().addDefaultTemplate("tcharge",
                    "com.wellebex.stockdetailgmu.activity.TchargePriceActivity");
			core.getTemplateParser().addDefaultTemplate("dialog",
                    "com.wellebex.dialoggmu.dialog.CommonDialogActivity");
			// "lock" and "localauth" map to the same class. A reverse lookup through
			// getTemplateKeyName with that class name can therefore return either key, depending
			// on HashMap iteration order.
			core.getTemplateParser().addDefaultTemplate("lock",
                    "com.wellebex.gesturepasswordgmu.gesturePwGMUActivity");
			core.getTemplateParser().addDefaultTemplate("localauth",
                    "com.wellebex.gesturepasswordgmu.gesturePwGMUActivity");
            core.getTemplateParser().addDefaultTemplate("menu_tab",
                    "com.wellebex.gmubase.widget.TabbarActivity");
            core.getTemplateParser().addDefaultTemplate("main",
                    "com.wellebex.frameworkgmu.GMUActivity");
            core.getTemplateParser().addDefaultTemplate("mystock",
                    "com.wellebex.mystockgmu.MyStockFragment");
            core.getTemplateParser().addDefaultTemplate("stock_detail",
                    "com.wellebex.stockdetailgmu.activity.QiiQuoteStockActivity");
            core.getTemplateParser().addDefaultTemplate("globalquote",
                    "com.wellebex.quotationgmu.QuotationGmuFragment");
            core.getTemplateParser().addDefaultTemplate("hugangtong",
                    "com.wellebex.quotationgmu.HuGangTongGmuFragment");
            core.getTemplateParser().addDefaultTemplate("block_stocks",
                    "com.wellebex.quotationgmu.BlockDetailFragment");
            core.getTemplateParser().addDefaultTemplate("block_rank",
                    "com.wellebex.quotationgmu.BlockListFragment");
            // TemplateParser.getTemplateKeyName matches by substring. "RankFragment" is contained
            // in this class name and also in the "futurerank" class name, so a reverse lookup with
            // it returns whichever of the two keys the map yields first.
            core.getTemplateParser().addDefaultTemplate("stock_rank",
                    "com.wellebex.quotationgmu.RankFragment");
            core.getTemplateParser().addDefaultTemplate("futurerank",
                    "com.wellebex.quotationgmu.FutureRankFragment");
            core.getTemplateParser().addDefaultTemplate("blockstocks",
                    "com.wellebex.stockdetailgmu.fragment.QiiQuoteBlockRankStockFragment");
            core.getTemplateParser().addDefaultTemplate("stockdetaillandscape",
                    "com.wellebex.stockdetaillandscapegmu.QiiQuoteStockLandscapeActivity");
            core.getTemplateParser().addDefaultTemplate("search",
                    "com.wellebex.keyboardgmu.activity.QiiQuoteStockSearchActivity");
            core.getTemplateParser().addDefaultTemplate("editmystock",
                    "com.wellebex.mystockgmu.EditMyStockFragment");
            core.getTemplateParser().addDefaultTemplate("share",
                    "com.wellebex.share.ShareGmuAction");
            core.getTemplateParser().addDefaultTemplate("editquote",
                    "com.wellebex.quotationgmu.EditQuoteFragment");
            core.getTemplateParser().addDefaultTemplate("klineset",
                    "com.wellebex.quotationgmu.EditKlineFragment");
            core.getTemplateParser().addDefaultTemplate("kline_settings",
                    "com.wellebex.quotationgmu.KlineSetFragment");
            core.getTemplateParser().addDefaultTemplate("decision_settings",
                    "com.wellebex.mystockgmu.DogSettingFragment");
            core.getTemplateParser().addDefaultTemplate("history_flag",
                    "com.wellebex.mystockgmu.DogHistoryFragment");
            core.getTemplateParser().addDefaultTemplate("navi_tab",
                    "com.wellebex.gmubase.widget.NavigationFragment");
            core.getTemplateParser().addDefaultTemplate("feedback",
                    "com.wellebex.feedbackgmu.activity.FeedbackActivity");
            core.getTemplateParser().addDefaultTemplate("login",
                    "com.wellebex.logingmu.LoginWebGmuFragment");
            core.getTemplateParser().addDefaultTemplate("privacy",
                    "com.wellebex.privacygmu.PrivacyWebGmuFragment");
            core.getTemplateParser().addDefaultTemplate("chat",
                    "com.wellebex.chatgmu.ChatGMUAction");
            core.getTemplateParser().addDefaultTemplate("trade",
                    "com.wellebex.tradegmu.exposure.TradeHomeFragment");
            core.getTemplateParser().addDefaultTemplate("discovery",
                    "com.wellebex.discoverygmu.fragment.DiscoveryFragment");
            core.getTemplateParser().addDefaultTemplate("scanning",
                    "com.wellebex.scanninggmu.ScanningGMUActivity");
            core.getTemplateParser().addDefaultTemplate("barcode",
                    "com.wellebex.scanninggmu.ScanningGMUActivity");
            core.getTemplateParser().addDefaultTemplate("slidemenu",
                    "com.wellebex.frameworkgmu.SlideMenuGMUAction");
            core.getTemplateParser().addDefaultTemplate("quote_settings",
                    "com.wellebex.quotationgmu.QuoteSetFragment");
            // reg inner
            core.getTemplateParser().addDefaultTemplate("location",
                    "com.wellebex.locationgmu.Locationfragment");
            core.getTemplateParser().addDefaultTemplate("ad",
                    "com.wellebex.ad.fragment.AdWebGmuFragment");
            core.getTemplateParser().addDefaultTemplate("file",
                    "com.wellebex.filegmu.FileViewerActivity");
            core.getTemplateParser().addDefaultTemplate("gallery_priview",
                    "com.wellebex.imageacquisition.mutilimagechoose.GalleryPriviewFragment");
            core.getTemplateParser().addDefaultTemplate("jsnative",
                    "com.wellebex.jsnative.CommonJsNativeFragment");
            core.getTemplateParser().addDefaultTemplate("web",
                    "com.wellebex.webgmu.WebGMUFragment");
            // light miniapp
            core.getTemplateParser().addDefaultTemplate("miniapp", "com.wellebex.miniapp.LMASplashActivity");
            // The keys that start with "miniapp" are separate entries. Each is looked up by its
            // exact name, not by the shared prefix.
            core.getTemplateParser().addDefaultTemplate("miniapp_sub", "com.wellebex.miniapp.LMAActivity");
            core.getTemplateParser().addDefaultTemplate("miniapp_inmain", "com.wellebex.miniapp.LMAInMainActivity");
            core.getTemplateParser().addDefaultTemplate("lightweb", "com.wellebex.miniapp.LMAFragment");
            core.getTemplateParser().addDefaultTemplate("miniapp_about", "com.wellebex.miniapp.LMAAboutActivity");
            core.getTemplateParser().addDefaultTemplate("miniapp_setting", "com.wellebex.miniapp.ui.LMASettingActivity");
            core.getTemplateParser().addDefaultTemplate("miniapp_feedback", "com.wellebex.miniapp.ui.LMAFeedbackActivity");
            core.getTemplateParser().addDefaultTemplate("mp_temp_list",
                    "com.wellebex.miniappdebug.LMATemplateActivity");
		}
	}
}
