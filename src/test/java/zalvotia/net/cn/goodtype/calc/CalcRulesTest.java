/*
 * Robolectric tests of the grading rules behind the report items. Each rule is checked at values
 * just below and at its bounds, by sex and age where the rule uses them, and through the colour
 * badge that CalcStatusBg assigns to each grade word. Some preferences, such as weight unit 3,
 * change the results, so reset() clears app state before and after every test. graded() turns a
 * list of words into a single "word/badge" string, so one assertion covers both the grade and its
 * colour. Range checks compare two-element float arrays with a 0.001 tolerance.
 */
package zalvotia.net.cn.goodtype.calc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import cn.icomon.icdevicemanager.model.other.ICConstant;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;

/**
 * The rules under the reports R1, R4, R5, R7–R24 and the girth report C17: each grade at and around its bounds (by
 * sex and age where the rule has them), as the word the report shows and the badge colour that word gets.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcRulesTest {

    /**
     * Runs both before and after each test, so a weight unit set by one test never carries over to
     * the next.
     */
    @Before
    @After
    public void reset() {
        TestSupport.resetApp();
    }

    /** "word/badge" for each word, badge g green, b blue, r red, o orange (CalcStatusBg). */
    private static String graded(String... words) {
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            // Any drawable other than blue, red or orange maps to g, so "g" also stands for every
            // other badge.
            int res = CalcStatusBg.getStatusDrawableRes(w);
            char c = res == R.drawable.report_item_status_blue_bg ? 'b' : res == R.drawable.report_item_status_red_bg
                    ? 'r' : res == R.drawable.report_item_status_orange_bg ? 'o' : 'g';
            sb.append(sb.length() == 0 ? "" : " ").append(w).append('/').append(c);
        }
        return sb.toString();
    }

    private static void assertRange(float low, float high, float[] range) {
        assertArrayEquals(new float[]{low, high}, range, 0.001f);
    }

    @Test
    public void bmiGradesOnTheLines18_5_24_28() {
        // getBmi rounds to one decimal. For 170 cm and 53.4 kg: 53.4 / 1.7² = 18.48, which rounds
        // to 18.5. For 175 cm and 73.5 kg: 73.5 / 3.0625 = 24.0.
        assertEquals(18.5f, CalcBmiGrade.getBmi(170, 53.4f), 0f);
        assertEquals(24.0f, CalcBmiGrade.getBmi(175, 73.5f), 0f);
        assertEquals(18.5f, CalcBmiGrade.getBmiBottomLine(), 0f);
        assertEquals(24.0f, CalcBmiGrade.getBmiTopLine(), 0f);
        // Each lower bound belongs to the band above it: 18.5 and 24 already fall in the next
        // grade.
        assertEquals("偏瘦/b 正常/g 正常/g 偏胖/o 偏胖/o 肥胖/r", graded(CalcBmiGrade.getBmiGradeString(18.4f),
                CalcBmiGrade.getBmiGradeString(18.5f), CalcBmiGrade.getBmiGradeString(23.9f),
                CalcBmiGrade.getBmiGradeString(24f), CalcBmiGrade.getBmiGradeString(27.9f),
                CalcBmiGrade.getBmiGradeString(28f)));
    }

    @Test
    public void fatGradeHasSevenBandsThatStartOnTheBmiLines() {
        // BMI values and the expected index side by side: bands start at 18.5, 24, 28, 30, 35 and
        // 40, giving indices 0 to 6, and 60 still falls in band 6.
        float[] bmi = {10, 18.4f, 18.5f, 23.9f, 24, 27.9f, 28, 29.9f, 30, 34.9f, 35, 39.9f, 40, 60};
        int[] index = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6};
        for (int i = 0; i < bmi.length; i++) {
            assertEquals("bmi " + bmi[i], index[i], CalcFatGrade.getFatGradeIndex(bmi[i]));
        }
        assertEquals("标准", CalcFatGrade.getFatGradeString(23.9f));
        assertEquals("极度肥胖", CalcFatGrade.getFatGradeString(40f));
    }

    @Test
    public void bfrGradesBySexAndAgeBand() {
        // male under 40: 8 / 20 / 25
        assertEquals("偏低/b 标准/g 标准/g 偏高/o 偏高/o 高/r", graded(CalcBfrGrade.getBfrGradeString(1, 30, 7.9f),
                CalcBfrGrade.getBfrGradeString(1, 30, 8f), CalcBfrGrade.getBfrGradeString(1, 30, 19.9f),
                CalcBfrGrade.getBfrGradeString(1, 30, 20f), CalcBfrGrade.getBfrGradeString(1, 30, 24.9f),
                CalcBfrGrade.getBfrGradeString(1, 30, 25f)));
        // the age bands move the bounds: 21 % is slightly high at 39, normal at 40; 27 % high at 39 and 59
        int[] grades = {CalcBfrGrade.getBfrGrade(1, 39, 21f), CalcBfrGrade.getBfrGrade(1, 40, 21f),
                CalcBfrGrade.getBfrGrade(1, 40, 10.9f), CalcBfrGrade.getBfrGrade(1, 59, 28f),
                CalcBfrGrade.getBfrGrade(1, 60, 28f), CalcBfrGrade.getBfrGrade(1, 60, 12.9f)};
        // For men the bounds move with age. At 40, 21 % is normal and 10.9 % is low, so the low
        // line is 11. At 60, 28 % is one grade lower than at 59, and 12.9 % is low.
        assertArrayEquals(new int[]{2, 1, 0, 3, 2, 0}, grades);
        // female (any sex but 1) under 40: 21 / 33 / 39, and the lines follow the age
        grades = new int[]{CalcBfrGrade.getBfrGrade(0, 30, 20.9f), CalcBfrGrade.getBfrGrade(0, 30, 21f),
                CalcBfrGrade.getBfrGrade(2, 30, 33f), CalcBfrGrade.getBfrGrade(0, 30, 39f),
                CalcBfrGrade.getBfrGrade(0, 59, 23.9f), CalcBfrGrade.getBfrGrade(0, 60, 23.9f)};
        // Sex 2 grades like 0. For women at 60, 23.9 % is low, and the lines are 24 and 36.
        assertArrayEquals(new int[]{0, 1, 2, 3, 1, 0}, grades);
        assertRange(24, 36, new float[]{CalcBfrGrade.getBfrLowLine(0, 60), CalcBfrGrade.getBfrHighLine(0, 60)});
        assertRange(8, 20, CalcBfrGrade.getBfrRange(1));
        // The fat-mass range is the percentage range times the weight: 8–20 % of 70 kg is 5.6–14
        // kg. With weight unit 3 the same range comes out doubled, as 11.2–28.
        assertRange(5.6f, 14f, CalcBfrGrade.getFatMassRange(1, 70f));
        PutPreferencesValue.putWeightUnit(3);
        assertRange(11.2f, 28f, CalcBfrGrade.getFatMassRange(1, 70f));
    }

    @Test
    public void bmGradeByStandardBoneMassOfTheWeightBand() {
        // male 65–95 kg: standard 3.29 kg, normal 3.0–3.6 (both ends normal)
        assertEquals("不足/b 标准/g 标准/g 优/g", graded(CalcBmGrade.getBmGradeString(1, 70f, 2.9f),
                CalcBmGrade.getBmGradeString(1, 70f, 3.0f), CalcBmGrade.getBmGradeString(1, 70f, 3.6f),
                CalcBmGrade.getBmGradeString(1, 70f, 3.7f)));
        // For men the bone-mass range steps with weight: 2.4–2.9 below 65 kg, 3.0–3.6 from 65 to
        // 95 kg inclusive, and 3.3–4.1 above 95 kg. For women, 50 kg and 75 kg share 2.2–2.6.
        assertRange(2.4f, 2.9f, CalcBmGrade.getBmRangeKg(64.9f, 1));
        assertRange(3.0f, 3.6f, CalcBmGrade.getBmRangeKg(65f, 1));
        assertRange(3.0f, 3.6f, CalcBmGrade.getBmRangeKg(95f, 1));
        assertRange(3.3f, 4.1f, CalcBmGrade.getBmRangeKg(95.1f, 1));
        assertRange(2.2f, 2.6f, CalcBmGrade.getBmRangeKg(50f, 0));
        assertRange(2.2f, 2.6f, CalcBmGrade.getBmRangeKg(75f, 0));
        assertArrayEquals(new int[]{0, 1, 2}, new int[]{CalcBmGrade.getBmGrade(0, 80f, 2.5f),
                CalcBmGrade.getBmGrade(0, 80f, 3.0f), CalcBmGrade.getBmGrade(0, 80f, 3.3f)});
        // The third argument selects the unit: 3 doubles the kilogram range, so 3.0–3.6 becomes
        // 6.0–7.2, while 1 leaves it in kilograms.
        assertRange(6.0f, 7.2f, CalcBmGrade.getBmRange(70f, 1, 3));
        assertRange(3.0f, 3.6f, CalcBmGrade.getBmRange(70f, 1, 1));
        // The bottom and top lines are the two ends of getBmRangeKg.
        assertEquals(CalcBmGrade.getBmBottomLine(1, 70f), CalcBmGrade.getBmRangeKg(70f, 1)[0], 0f);
        assertEquals(CalcBmGrade.getBmTopLine(1, 70f), CalcBmGrade.getBmRangeKg(70f, 1)[1], 0f);
    }

    @Test
    public void bmrLineBySexAndAgeBand() {
        float[] male70 = {CalcBmrGrade.getHealthBmrLine(29, 1, 70f), CalcBmrGrade.getHealthBmrLine(30, 1, 70f),
                CalcBmrGrade.getHealthBmrLine(49, 1, 70f), CalcBmrGrade.getHealthBmrLine(50, 1, 70f)};
        // The BMR line is the weight times a factor per age band. For a 70 kg man: 24 per kg up to
        // 29 (1680), 22.3 from 30 to 49 (1561), and 21.5 from 50 (1505).
        assertArrayEquals(new float[]{1680f, 1561f, 1561f, 1505f}, male70, 0.01f);
        float[] female60 = {CalcBmrGrade.getHealthBmrLine(17, 0, 60f), CalcBmrGrade.getHealthBmrLine(18, 0, 60f),
                CalcBmrGrade.getHealthBmrLine(1, 0, 10f)};
        // For women the factors are 25.3 at 17 (60 kg gives 1518), 22.1 at 18 (1326), and 59.7 at
        // age 1 (10 kg gives 597).
        assertArrayEquals(new float[]{1518f, 1326f, 597f}, female60, 0.01f);
        assertEquals("偏低/b 标准/g 标准/g", graded(CalcBmrGrade.getBmrGradeString(29, 1, 70f, 1679f),
                CalcBmrGrade.getBmrGradeString(29, 1, 70f, 1680f), CalcBmrGrade.getBmrGradeString(30, 1, 70f, 1600f)));
    }

    @Test
    public void bodyTypeGridIsFatRowsByMuscleColumns() {
        String[] names = new String[9];
        // Each pair is a fat grade and a muscle grade. names is indexed by the body type returned,
        // so the expected string lists types 0 to 8 in order.
        int[][] cells = {{3, 0}, {2, 1}, {2, 2}, {1, 0}, {1, 1}, {1, 2}, {0, 0}, {0, 1}, {0, 2}};
        for (int[] c : cells) {
            names[CalcBodyGrade.getBodyType(c[0], c[1])] = CalcBodyGrade.getBodyTypeString(c[0], c[1]);
        }
        assertEquals("隐形肥胖/r 偏胖型/o 结实型偏胖/r 缺乏肌肉型/r 标准型/g 标准肌肉型/g 偏瘦/b 偏瘦肌肉型/b 健美肌肉型/g",
                graded(names));
        // Fat grade 3 with muscle grade 1 gives the same type as fat grade 2.
        assertEquals(CalcBodyGrade.getBodyType(3, 1), CalcBodyGrade.getBodyType(2, 1));
        // A body age below the real age earns the top word, equal is standard, and one year over
        // is flagged orange.
        assertEquals("优/g 标准/g 偏大/o", graded(CalcBodyGrade.getBodyAgeGradeString(30, 29f),
                CalcBodyGrade.getBodyAgeGradeString(30, 30f), CalcBodyGrade.getBodyAgeGradeString(30, 31f)));
    }

    @Test
    public void weightGradeOnTheBmiWeightsOfTheHeight() {
        // 160 cm: BMI 18.5 / 24 / 28 are 47.36 / 61.44 / 71.68 kg
        assertEquals("偏瘦/b 标准/g 标准/g 偏重/o 偏重/o 肥胖/r", graded(
                CalcWeightGrade.getWeightGradeString(160, 47.35f), CalcWeightGrade.getWeightGradeString(160, 47.37f),
                CalcWeightGrade.getWeightGradeString(160, 61.43f), CalcWeightGrade.getWeightGradeString(160, 61.45f),
                CalcWeightGrade.getWeightGradeString(160, 71.67f), CalcWeightGrade.getWeightGradeString(160, 71.69f)));
        // The healthy weights are BMI times height squared: 2.56 × 18.5 = 47.36, × 24 = 61.44 and
        // × 28 = 71.68. Unit 3 doubles all three.
        assertRange(47.36f, 61.44f, CalcWeight.getHealthWeight(160));
        PutPreferencesValue.putWeightUnit(3);
        assertArrayEquals(new float[]{94.72f, 122.88f, 143.36f}, CalcWeight.getNewHealthWeight(160), 0.001f);
        assertEquals(67.38f, CalcWeight.getNormWeight(1, 175), 0f);
    }

    @Test
    public void muscleWaterSubcutaneousGradesBySex() {
        // Muscle rates are graded without badges. Men are normal from 60 to 74 inclusive and women
        // from 56 to 70. The mass range for a 70 kg man is 60–74 % of 70, that is 42–51.8.
        assertEquals("不足 标准 标准 优 不足 标准 标准 优", String.join(" ",
                CalcRomGrade.getRomGradeString(1, 59.9f), CalcRomGrade.getRomGradeString(1, 60f),
                CalcRomGrade.getRomGradeString(1, 74f), CalcRomGrade.getRomGradeString(1, 74.1f),
                CalcRomGrade.getRomGradeString(0, 55.9f), CalcRomGrade.getRomGradeString(0, 56f),
                CalcRomGrade.getRomGradeString(0, 70f), CalcRomGrade.getRomGradeString(0, 70.1f)));
        assertRange(42f, 51.8f, CalcRomGrade.getRomMassRange(1, 70f));
        // Water rate for men is normal from 54 to 66 inclusive, for women from 52 to 64.
        assertEquals("偏低/b 标准/g 标准/g 偏高/o", graded(CalcVwcGrade.getVwcGradeString(1, 53.9f),
                CalcVwcGrade.getVwcGradeString(1, 54f), CalcVwcGrade.getVwcGradeString(1, 66f),
                CalcVwcGrade.getVwcGradeString(1, 66.1f)));
        assertArrayEquals(new int[]{0, 1, 1, 2}, new int[]{CalcVwcGrade.getVwcGrade(0, 51.9f),
                CalcVwcGrade.getVwcGrade(0, 52f), CalcVwcGrade.getVwcGrade(0, 64f), CalcVwcGrade.getVwcGrade(0, 64.1f)});
        // Subcutaneous fat for men is normal from 7 to 15 inclusive, for women from 13 to 20.
        assertEquals("偏低/b 标准/g 标准/g 偏高/o", graded(CalcSfrGrade.getSfrGradeString(1, 6.9f),
                CalcSfrGrade.getSfrGradeString(1, 7f), CalcSfrGrade.getSfrGradeString(1, 15f),
                CalcSfrGrade.getSfrGradeString(1, 15.1f)));
        assertArrayEquals(new int[]{0, 1, 1, 2}, new int[]{CalcSfrGrade.getSfrGrade(0, 12.9f),
                CalcSfrGrade.getSfrGrade(0, 13f), CalcSfrGrade.getSfrGrade(0, 20f), CalcSfrGrade.getSfrGrade(0, 20.1f)});
    }

    @Test
    public void visceralFatAndProteinGrades() {
        // Visceral fat is standard below 10, slightly high from 10 to 14 inclusive, and high above
        // 14.
        assertEquals("标准/g 偏高/o 偏高/o 高/r", graded(CalcUviGrade.getUviGradeString(9.9f),
                CalcUviGrade.getUviGradeString(10f), CalcUviGrade.getUviGradeString(14f),
                CalcUviGrade.getUviGradeString(14.1f)));
        // Protein rate: for men 14 is already standard, while for women 17 moves past standard to
        // the top word.
        assertEquals("不足/b 标准/g 标准/g 优/g", graded(CalcPp.getPpGradeString(1, 13.9f),
                CalcPp.getPpGradeString(1, 14f), CalcPp.getPpGradeString(0, 16.9f), CalcPp.getPpGradeString(0, 17f)));
        // 175 cm male, standard weight 67.38 kg: above target 0.8–1.16 g/kg, else 1.16–1.8 g/kg
        assertArrayEquals(new int[]{54, 78}, CalcPp.getProteinRange(1, 80f, 70f, 175));
        assertArrayEquals(new int[]{78, 121}, CalcPp.getProteinRange(1, 70f, 70f, 175));
    }

    @Test
    public void drinkingSlotsSplitTheDayAndTheAmount() {
        // The day's amount for 60.03 kg is split into 8 slots whose amounts add up to 1801.
        int[] times = CalcDrinking.getDrinkingTimes(CalcDrinking.getDrinkingCount(60.03f));
        int sum = 0;
        for (int t : times) {
            sum += t;
        }
        assertEquals(8, times.length);
        assertEquals(1801, sum);
        // slots start 06:30 08:30 11:00 13:00 15:00 17:30 19:30 21:30; before the first is slot 0
        String[] now = {"00:00", "06:30", "08:29", "08:30", "12:59", "21:29", "21:30", "23:59"};
        int[] slot = new int[now.length];
        for (int i = 0; i < now.length; i++) {
            slot[i] = CalcDrinking.getTimeIndex(now[i]);
        }
        // A time takes the slot whose start it has reached: 08:29 is still slot 0 and 08:30 is
        // slot 1. Times before 06:30 also give slot 0, and times from 21:30 to the end of the day
        // give slot 7.
        assertArrayEquals(new int[]{0, 0, 0, 1, 2, 6, 7, 7}, slot);
    }

    @Test
    public void heartRateBandByAge() {
        // The band is 60–80 % of 220 minus the age. At 30: 190 gives 114 and 152. At 50: 170 gives
        // 102 and 136.
        assertArrayEquals(new int[]{114, 152, 102, 136}, new int[]{CalcHeartRate.getMinHeartRate(30),
                CalcHeartRate.getMaxHeartRate(30), CalcHeartRate.getMinHeartRate(50), CalcHeartRate.getMaxHeartRate(50)});
    }

    @Test
    public void inchAndCentimetreRoundTripOverThePicker() {
        // Centimetres convert to the nearest whole inch: 175 cm is 68.9 in, shown as 5 ft 9 in;
        // 152 cm is 59.8 in, shown as 5 ft 0 in; 150 cm is 59.1 in, shown as 4 ft 11 in. 5 ft 11
        // in is 71 in, or 180.3 cm, returned as 180.
        assertArrayEquals(new int[]{5, 9}, CalcInch.cmToFtInch(175));
        assertArrayEquals(new int[]{5, 0}, CalcInch.cmToFtInch(152));
        assertArrayEquals(new int[]{4, 11}, CalcInch.cmToFtInch(150));
        assertEquals(180, CalcInch.ftInchToCm(new int[]{5, 11}));
        // Every picker value from 1 ft 0 in to 8 ft 11 in must survive a round trip through
        // centimetres unchanged.
        for (int ft = 1; ft <= 8; ft++) {
            for (int in = 0; in <= 11; in++) {
                assertArrayEquals(ft + "ft" + in, new int[]{ft, in}, CalcInch.cmToFtInch(CalcInch.ftInchToCm(new int[]{ft, in})));
            }
        }
    }

    @Test
    public void girthScoreAndWaistHipRatioBySex() {
        float[] ideal = CalcGirth.getNorValues(1, 175);
        float[] measured = ideal.clone();
        // Measurements equal to the ideal score 100. One site 20 % over its ideal, with every
        // other site at 0, scores 80. All seven sites at 0 score 0.
        assertEquals(100f, CalcGirth.getGirthGrade(ideal, measured), 0f);
        for (int i = 0; i < measured.length; i++) {
            measured[i] = i == 3 ? ideal[i] * 1.2f : 0f;
        }
        assertEquals(80f, CalcGirth.getGirthGrade(ideal, measured), 0.01f);
        assertEquals(0f, CalcGirth.getGirthGrade(ideal, new float[7]), 0f);
        // The girth grade's top word starts at 90 for men and at 75 for women. The waist-to-hip
        // ratio turns red at 0.9 for men and at 0.85 for women.
        assertEquals("完美曲线/g 标准/g 标准/g 待改善/g", graded(CalcGirth.getGirthGradeString(1, 90f),
                CalcGirth.getGirthGradeString(1, 89.9f), CalcGirth.getGirthGradeString(0, 75f),
                CalcGirth.getGirthGradeString(0, 74.9f)));
        assertEquals("正常/g 中心肥胖/r 正常/g 中心肥胖/r", graded(CalcGirth.getWhrGradeString(1, 0.89f),
                CalcGirth.getWhrGradeString(1, 0.9f), CalcGirth.getWhrGradeString(0, 0.84f),
                CalcGirth.getWhrGradeString(0, 0.85f)));
    }

    @Test
    public void ageInWholeYearsAndTheAlgorithmOfTheUser() {
        // A birth date exactly two years ago gives 2. One day later the birthday is not yet
        // reached, so the age is 1. Null or empty input gives 0.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);
        assertEquals(2, CalcAge.getAge(f.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(1, CalcAge.getAge(f.format(c.getTime())));
        assertEquals(0, CalcAge.getAge(null));
        assertEquals(0, CalcAge.getAge(""));
        // getBfa maps 12 to WLA13, 13 to WLA14 and 11 to WLA12.
        assertArrayEquals(new Object[]{ICConstant.ICBFAType.ICBFATypeWLA13, ICConstant.ICBFAType.ICBFATypeWLA14,
                ICConstant.ICBFAType.ICBFATypeWLA12}, new Object[]{CalcAge.getBfa(12), CalcAge.getBfa(13), CalcAge.getBfa(11)});
    }
}
