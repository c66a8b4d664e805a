package com.galrero.pbmobile.hq.myhq;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The "my quotes" markets: the defaults come from PbMineHQDefaultTitle.xml, and a changed choice
 * is what a later start of the app reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbMineHQDataManagerTest {

    private static PbMineHQDataManager freshManager(Application app) throws Exception {
        Field instance = PbMineHQDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PbMineHQDataManager manager = PbMineHQDataManager.getInstance();
        manager.setContextAndData(app);
        manager.initMyHqSettingData();
        return manager;
    }

    private static ArrayList<String> names(ArrayList<PbMineHQModel> models) {
        ArrayList<String> names = new ArrayList<>();
        for (PbMineHQModel model : models) {
            names.add(model.id + ":" + model.shortName);
        }
        return names;
    }

    @Test
    public void chosenMarketsStayAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PbKitMain.getInstance().launchAppCommon(app, false, false);
        // as the startup's initAppData: the market configs first, then the "my quotes" data
        PbGlobalData.getInstance().initAppPrivate(app);

        PbMineHQDataManager manager = freshManager(app);
        ArrayList<PbMineHQModel> selected = new ArrayList<>(manager.getUserSelectedMarket());
        assertEquals("[806:上期所, 807:大商所, 610:个股, 608:期权, 3000:金交所]", names(selected).toString());

        // the user drops the first exchange and moves gold to the front
        selected.remove(0);
        selected.add(0, selected.remove(selected.size() - 1));
        manager.saveMyHqSettingData(selected);

        manager = freshManager(app);
        assertEquals("[3000:金交所, 807:大商所, 610:个股, 608:期权]", names(manager.getUserSelectedMarket()).toString());
        assertEquals("[602:主力合约, 806:上期所]", names(manager.getUnSelectedMarketQH()).toString());
    }

    @Test
    public void aCutShortSavedChoiceGivesTheDefaults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PbKitMain.getInstance().launchAppCommon(app, false, false);
        PbGlobalData.getInstance().initAppPrivate(app);
        // the saved choice's file is there but cut short, as an interrupted write leaves it
        java.nio.file.Files.write(new java.io.File(app.getFilesDir(), "PbMineHQUserSelectTitle.json").toPath(),
                "{\"pbmarkets\":".getBytes("UTF-8"));

        PbMineHQDataManager manager = freshManager(app);
        assertEquals("[806:上期所, 807:大商所, 610:个股, 608:期权, 3000:金交所]", names(manager.getUserSelectedMarket()).toString());
    }
}
