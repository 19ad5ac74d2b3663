/*
 * Tests the TMS table of the GlobalPara singleton: loading a .tms file read with FileUtils,
 * refresh listeners and update flags, and the getTMS defaults. The singleton is shared, so the
 * later tests use ids in the 9000s that no other test sets.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.meter.utils.FileUtils;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class GlobalParaTest {

    @Test
    void tmsFileIsParsedIntoGlobalPara() throws Exception {
        // test.util.FileUtilTest: the demo .tms file through FileUtils and TMS_Receive_MultiLine
        String text = FileUtils.readerLine(new File("stubs/data/parameter.tms"));
        // A blank line and a malformed line are appended; parsing must skip them and still load
        // the file's values.
        GlobalPara.getInstance().TMS_Receive_MultiLine(text + "\n\nnot a line\n");
        assertEquals(384, GlobalPara.getInstance().getTMS(27));
        assertEquals(4, GlobalPara.getInstance().getTMS(222));
    }

    @Test
    void refreshFiresOnlyForListenedIdsAndUpdatesAreSeenOnce() {
        GlobalPara para = GlobalPara.getInstance();
        List<String> seen = new ArrayList<>();
        para.addRefresh(new GlobalPara.GlobalParaRefresh() {
            public int[] refreshIds() {
                return new int[]{9001};
            }

            public void refreshAction(int no, int value) {
                seen.add(no + "=" + value);
            }
        });
        // This first call registers both ids, so later changes to them are flagged.
        para.checkTMS_Update(new int[]{9001, 9002});
        para.setTMS(9001, 7);
        para.setTMS(9002, 8);
        assertEquals(1, seen.size());
        assertEquals("9001=7", seen.get(0));
        // True because 9001 changed after it was registered; the second call is false because the
        // flag was used up.
        assertTrue(para.checkTMS_Update(new int[]{9001}));
        assertFalse(para.checkTMS_Update(new int[]{9001}));
    }

    @Test
    void tmsDefaults() {
        GlobalPara para = GlobalPara.getInstance();
        assertEquals(0, para.getTMS(9100));
        assertEquals(50, para.getTMS(9101, 50));
        para.setTMS(9102, 0);
        // The stored 0 is not what comes back: the three-argument form gives 1.
        assertEquals(1, para.getTMS(9102, 1, 1));
    }
}
