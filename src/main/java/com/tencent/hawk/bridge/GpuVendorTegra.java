/*
 * Maps a tokenized Tegra GPU description to a device class. It looks for the first token after
 * index 0 that exactly equals a seriesMap key. With no match or no stored values, the lowest class
 * is returned.
 */
package com.tencent.hawk.bridge;

public class GpuVendorTegra
  extends GpuVendorBase
{
  GpuVendorTegra(String name, int vendorId)
  {
    super(name, vendorId);
  }
  
  @Override
  int checkDeviceClassByGpu(String[] tokens, int[] deviceClasses, int classCount)
  {
    int level = 0;
    int result = deviceClasses[0];
    int next = 1;
    GpuVendorBase.SeriesParam param = null;
    for (int i = 1; i < tokens.length; i++)
    {
      String token = tokens[i];
      if (seriesMap.containsKey(token))
      {
        param = seriesMap.get(token);
        break;
      }
    }
    if (param == null) {
      return deviceClasses[0];
    }
    int[] thresholds = param.getParamValue();
    if (thresholds == null) {
      return deviceClasses[0];
    }
    // the first level with a positive flag selects the device class
    for (; level < classCount; level++)
    {
      // For example, {0, 0, 1} with classCount 3 gives deviceClasses[2]. All zeros also end at the
      // last class.
      if (thresholds[level] > 0) {
        return result;
      }
      if (next >= classCount) {
        break;
      }
      result = deviceClasses[next];
      next++;
    }
    return result;
  }
}
