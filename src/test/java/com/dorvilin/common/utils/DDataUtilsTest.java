/*
 * Tests DDataUtils.Public_UnPackage_Lines_Distribute. It turns tab-separated, CRLF-ended text into
 * PublicExecute groups. An unfinished last line comes back as surplus, to be put in front of the
 * next read. The tests also check that bad lines are dropped, that only neighbouring lines of one
 * keyword and type join, and that Package_No_Reflex_Body output parses back.
 */
package com.dorvilin.common.utils;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.common.model.device._inner.PublicExecuteAsk;
import com.dorvilin.common.model.device._inner.PublicExecuteDelete;
import com.dorvilin.common.model.device._inner.PublicExecuteModify;
import com.dorvilin.common.model.device._inner.PublicExecuteModifyCache;
import com.dorvilin.common.model.device._inner.UnPackageResponse;
import com.dorvilin.common.model.device.plu.DPLUV5;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DDataUtilsTest {

    @Test
    void lineSplitAcrossReadsIsKeptAsSurplus() {
        // The second line has CR but no LF, so only the first Delete is complete and the rest
        // comes back unchanged as surplus.
        UnPackageResponse first = DDataUtils.Public_UnPackage_Lines_Distribute("Delete\tPLU\t1\t2\r\nDelete\tPLU\t3\r", false);
        assertEquals(1, first.size());
        assertEquals("Delete\tPLU\t3\r", first.getSurplus());
        // Prepending the surplus rebuilds the split line, giving the Delete of id 3, then End,
        // with nothing left over.
        UnPackageResponse second = DDataUtils.Public_UnPackage_Lines_Distribute(first.getSurplus() + "\nEnd\tPLU\r\n", false);
        assertEquals("", second.getSurplus());
        assertEquals(Arrays.asList("3"), ((PublicExecuteDelete) second.getExecutes().get(0)).getIds());
        assertEquals("End", second.getExecutes().get(1).getExecute());
    }

    @Test
    void unknownKeywordsAndBadModelsAreDroppedAndOnlyAdjacentSameTypesJoin() {
        // The not-json model and the Foo keyword are dropped and the empty line yields nothing, so
        // Modify PLU models 1 and 2 join; the TMS line breaks the run and model 4 starts a third
        // execute.
        UnPackageResponse r = DDataUtils.Public_UnPackage_Lines_Distribute(
                "Modify\tPLU\t{\"no\":1}\r\nModify\tPLU\tnot json\r\nModify\tPLU\t{\"no\":2}\r\nFoo\tPLU\t1\r\n\r\nModify\tTMS\t{\"no\":3}\r\nModify\tPLU\t{\"no\":4}\r\n", false);
        List<PublicExecute> e = r.getExecutes();
        assertEquals(3, e.size());
        assertEquals(2, e.get(0).size());
        assertEquals("TMS", e.get(1).getType());
        assertEquals(Integer.valueOf(4), ((PublicExecuteModify) e.get(2)).getModels().get(0).toObject(DPLUV5.class).getNo());
    }

    @Test
    void packagedExecutesParseBack() {
        // The name holds a tab, the field separator, so the round trip shows packaging keeps it
        // inside one field.
        PublicExecuteModify modify = new PublicExecuteModify("PLU").add(new DPLUV5().setNo(5).setName("a\tb"));
        PublicExecuteModifyCache cache = new PublicExecuteModifyCache("PLU").add(Arrays.asList("{\"no\":6}", "[bad"));
        String text = modify.Package_No_Reflex_Body() + cache.Package_No_Reflex_Body() + new PublicExecuteAsk("PRT", "x", "").Package_No_Reflex_Body();
        List<PublicExecute> e = DDataUtils.Public_UnPackage_Lines_Distribute(text, false).getExecutes();
        assertEquals("a\tb", ((PublicExecuteModify) e.get(0)).getModels().get(0).toObject(DPLUV5.class).getName());
        // The unparsable cache entry is only filtered out on conversion to a modify, leaving one
        // model.
        PublicExecuteModify fromCache = (PublicExecuteModify) DDataUtils.Public_UnPackage_ModifyCache_To_Modify_No_Reflex((PublicExecuteModifyCache) e.get(1), false);
        assertEquals(1, fromCache.size());
        // An empty trailing value is kept, so the ask parses back to two values.
        assertEquals(Arrays.asList("x", ""), ((PublicExecuteAsk) e.get(2)).getValues());
    }
}
