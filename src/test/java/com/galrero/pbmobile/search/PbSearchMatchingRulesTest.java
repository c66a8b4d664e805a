package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.tools.PbSearchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search page's matching (PbSearchManager, over the page's list): letters rank an exact code, then a code that
 * starts with them and goes on with digits, then a code holding them further in; digits are matched from the right
 * (a code ending with them first, then one starting with them, then by the characters after them); a keyword that
 * starts with neither finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSearchMatchingRulesTest {

    private static PbStockSearchDataItem item(String code) {
        PbStockSearchDataItem item = new PbStockSearchDataItem();
        item.code = code;
        item.compareCode = code;
        return item;
    }

    private static List<String> search(String keyword, String... codes) throws InterruptedException {
        ArrayList<PbStockSearchDataItem> list = new ArrayList<>();
        for (String code : codes) {
            list.add(item(code));
        }
        List<String> found = new ArrayList<>();
        for (PbStockSearchDataItem item : PbSearchManager.getInstance().getSearchResult(new String(keyword), list)) {
            found.add(item.code);
        }
        return found;
    }

    @Test
    public void aResultStaysWhileTheNextSearchRuns() throws InterruptedException {
        ArrayList<PbStockSearchDataItem> list = new ArrayList<>(Arrays.asList(item("cu2409"), item("600000")));
        ArrayList<PbStockSearchDataItem> copper = PbSearchManager.getInstance().getSearchResult(new String("CU"), list);
        assertEquals(Arrays.asList("600000"), search("60", "600000", "cu2409"));
        assertEquals(1, copper.size());
        assertEquals("cu2409", copper.get(0).code);
    }

    @Test
    public void lettersFromTheLeftDigitsFromTheRight() throws InterruptedException {
        assertEquals(Arrays.asList("cu", "cu2409", "scu01"), search("CU", "scu01", "al2409", "cu2409", "cu"));
        assertEquals(Arrays.asList("cu2409", "090001", "600900"), search("09", "600900", "090001", "cu2409", "600000"));
        assertTrue(search("沪铜", "cu2409").isEmpty());
    }
}
