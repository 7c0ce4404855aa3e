package com.tencent.hawk.bridge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpuVendorTest {
    private static final int[] CLASSES = {1, 2, 3};

    private static int classOf(GpuVendorBase vendor, String... tokens) {
        return vendor.checkDeviceClassByGpu(tokens, CLASSES, CLASSES.length);
    }

    @Test
    public void adrenoRanksByModelWithinItsHundredsSeries() {
        GpuVendorBase adreno = new GpuVendorAdreno("adreno", 1);
        adreno.seriesMap.put("500", new GpuVendorBase.SeriesParam(new int[]{510, 530, 540}));
        assertEquals(2, classOf(adreno, "adreno", "520"));
        assertEquals(1, classOf(adreno, "adreno", "505"));
        assertEquals(3, classOf(adreno, "adreno", "730"));
    }

    @Test
    public void maliReadsTheWholeDigitRunOfTheSeriesToken() {
        GpuVendorBase mali = new GpuVendorMali("mali", 2);
        mali.seriesMap.put("t", new GpuVendorBase.SeriesParam(new int[]{600, 800, 900}));
        mali.seriesMap.put("400", new GpuVendorBase.SeriesParam(new int[]{300, 450, 900}));
        assertEquals(3, classOf(mali, "mali", "t880"));
        assertEquals(2, classOf(mali, "mali", "400", "mp"));
        assertEquals(1, classOf(mali, "mali", "g72"));
    }

    @Test
    public void powerVrAndTegraRankBySeriesPrefixOrName() {
        GpuVendorBase powerVr = new GpuVendorPowerVR("powervr", 3);
        powerVr.seriesInOrderList.add("sgx");
        powerVr.seriesInOrderList.add("g");
        powerVr.seriesMap.put("sgx", new GpuVendorBase.SeriesParam(new int[]{500, 540, 600}));
        powerVr.seriesMap.put("g", new GpuVendorBase.SeriesParam(new int[]{6000, 6400, 7000}));
        assertEquals(3, classOf(powerVr, "powervr", "sgx", "544"));
        assertEquals(2, classOf(powerVr, "powervr", "g6200"));

        GpuVendorBase tegra = new GpuVendorTegra("tegra", 4);
        tegra.seriesMap.put("tegra4", new GpuVendorBase.SeriesParam(new int[]{0, 1, 0}));
        assertEquals(2, classOf(tegra, "nvidia", "tegra4"));
        assertEquals(1, classOf(tegra, "nvidia", "tegra3"));
    }
}
