package cn.elrimex.elevatorexpert.util.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.util.FileUtils;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FaultUtilsTest {

    /**
     * A saved elevator fault file (one record's bytes as hex per line) turns into the numbered
     * text with the fault's time, code and meaning; a code the tables lack is left out.
     */
    @Test
    public void faultFileBecomesNumberedText() {
        DataPattern.getInstance().syncDataPattern();
        // code 2, floor 3 going up (bit 6), 2024-01-02 03:04:05 in BCD, 1.5 m/s, sub code 1
        String record = "024324010203040500960100" + "000000000000000000000000";
        String unknown = "FE4324010203040500000000" + "000000000000000000000000";
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "E_test.txt").getPath();
        FileUtils.writeFile(path, record + "\n" + unknown, false);

        String text = FaultUtils.coverFaultFileToMsg(path);
        assertTrue(text, text.contains("故障序号：1\n"));
        assertTrue(text, text.contains("故障时间：2024-01-02 03:04:05\n"));
        assertTrue(text, text.contains("故障编码：2\n"));
        // the floor and speed recorded with the fault, not the car's at export
        assertTrue(text, text.contains("楼层：3\n") && text.contains("电梯速度：1.5\n"));
        assertTrue(text, text.contains(DataPattern.getInstance().getErMap().get("ER2").getMeanning()));
        assertEquals(text, -1, text.indexOf("故障序号：2"));
    }
}
