/*
 * Checks GetDateUtil's local-time day keys, its day and month bounds and its day counting under a
 * fixed time zone. It also checks ZipUtil zipping a log folder that contains its own zip target,
 * and the cases where there is nothing to zip. The first test changes the JVM's default time zone,
 * so the zone saved at construction is restored after each test. The file tests work inside a
 * JUnit temporary folder.
 */
package zalvotia.net.cn.goodtype.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TreeMap;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * What the reports' date strips and comparison card (R7–R21, R26, R27) and the feedback log upload (A17) rest on:
 * GetDateUtil's day keys and day/month bounds, ZipUtil's log zip and its nothing-to-zip path.
 */
public class DateZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the instance is created, before any test switches zones, so that restoreZone
     * can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds a calendar in the default zone with seconds and milliseconds at zero. clear removes
     * the current time's leftovers, and m - 1 turns the 1-based month into Calendar's 0-based one.
     */
    private static Calendar at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c;
    }

    @Test
    public void dayKeysAndDayBoundsFollowLocalMidnight() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Calendar evening = at(2024, 3, 30, 23, 59);
        long t = evening.getTimeInMillis();
        // The day key's characters from index six are the day, and any time on the 30th gives the
        // same key as midnight.
        assertEquals("30", GetDateUtil.getYearMonthDay(t).substring(6));
        assertEquals(GetDateUtil.getYearMonthDay(at(2024, 3, 30, 0, 0).getTimeInMillis()), GetDateUtil.getYearMonthDay(t));
        assertEquals("2024-03-30 23:59", GetDateUtil.getDate(t));
        // As text, 08:05 sorts before 08:30, which holds because the hour and minute are
        // zero-padded.
        assertTrue(GetDateUtil.getHourMinute(at(2024, 3, 30, 8, 5).getTimeInMillis()).compareTo("08:30") < 0);

        long start = GetDateUtil.getDayStartTime(evening);
        assertEquals(at(2024, 3, 30, 0, 0).getTimeInMillis(), start);
        // getDayStartTime must leave the calendar passed to it unchanged.
        assertEquals(t, evening.getTimeInMillis());
        assertEquals(start + 86_400_000L - 1, GetDateUtil.getDayEndTime(evening));
        // the clocks go forward on 31 March: 30 March 00:00 to 1 April 00:00 is 47 hours, still two days
        assertEquals(2, GetDateUtil.getIntervalDays(start, GetDateUtil.getDayStartTime(at(2024, 4, 1, 12, 0))));
        assertEquals(0, GetDateUtil.getIntervalDays(start, start));

        // February 2024 ends one millisecond before 1 March whatever its length, and December's
        // end rolls into the next year.
        assertArrayEquals(new long[]{at(2024, 2, 1, 0, 0).getTimeInMillis(), at(2024, 3, 1, 0, 0).getTimeInMillis() - 1},
                GetDateUtil.getMonthIntervalTime(at(2024, 2, 15, 10, 0)));
        assertArrayEquals(new long[]{at(2023, 12, 1, 0, 0).getTimeInMillis(), at(2024, 1, 1, 0, 0).getTimeInMillis() - 1},
                GetDateUtil.getMonthIntervalTime(at(2023, 12, 31, 23, 0)));
    }

    @Test
    public void feedbackLogZipHoldsTheLogFilesButNotItself() throws IOException {
        // The zip is created inside the folder being zipped. The result must hold only the two log
        // files, with the nested one under its relative path, and not the zip itself.
        File logDir = tmp.newFolder("xlog");
        Files.write(new File(logDir, "a.xlog").toPath(), "line 1".getBytes(StandardCharsets.UTF_8));
        new File(logDir, "AndroidMap").mkdirs();
        Files.write(new File(logDir, "AndroidMap/b.mmap3").toPath(), "line 2".getBytes(StandardCharsets.UTF_8));
        File zip = new File(logDir, "xLog.zip");
        assertTrue(FileUtil.createOrExistsFile(zip));

        assertTrue(ZipUtil.zipFile(logDir.getPath(), zip.getPath()));
        TreeMap<String, String> entries = new TreeMap<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(z.entries())) {
                // Entry sizes come from the zip's central directory, so each entry's content is
                // read in full.
                byte[] b = new byte[(int) e.getSize()];
                new java.io.DataInputStream(z.getInputStream(e)).readFully(b);
                entries.put(e.getName(), new String(b, StandardCharsets.UTF_8));
            }
        }
        // The TreeMap sorts entry names, so the comparison does not depend on the order of entries
        // in the zip.
        assertEquals("{AndroidMap/b.mmap3=line 2, a.xlog=line 1}", entries.toString());
    }

    @Test
    public void nothingToZipLeavesNoZipSoTheFeedbackGoesWithoutLog() throws IOException {
        File cache = tmp.newFolder("cache");
        File zip = new File(cache, "hx_mars/xLog.zip");
        assertTrue(FileUtil.createOrExistsFile(zip.getPath()));
        // The log folder holds only an empty subfolder, so there is no file to zip; zipFile
        // returns false and removes the zip that was prepared.
        File emptyLogDir = tmp.newFolder("emptylog");
        new File(emptyLogDir, "AndroidMap").mkdirs();

        assertFalse(ZipUtil.zipFile(emptyLogDir.getPath(), zip.getPath()));
        assertFalse(FileUtil.isFileExists(zip.getPath()));
        // The zip is created again so that the empty source path can be checked on its own, with
        // the same result.
        assertTrue(FileUtil.createOrExistsFile(zip.getPath()));
        assertFalse(ZipUtil.zipFile("", zip.getPath()));
        assertFalse(FileUtil.isFileExists(zip.getPath()));
    }
}
