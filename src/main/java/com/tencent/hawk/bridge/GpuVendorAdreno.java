/*
 * Maps a tokenized Adreno GPU description to a device class. The first numeric token after index 0
 * is rounded down to its hundreds series, and the thresholds stored for that series in seriesMap
 * choose the class.
 */
package com.tencent.hawk.bridge;

public class GpuVendorAdreno
  extends GpuVendorBase
{
  GpuVendorAdreno(String name, int vendorId)
  {
    super(name, vendorId);
  }
  
  @Override
  int checkDeviceClassByGpu(String[] tokens, int[] deviceClasses, int classCount)
  {
    int level = 0;
    int result = deviceClasses[0];
    int next = 1;
    int i = 1;
    while (i < tokens.length)
    {
      if (isValidInt(tokens[i]))
      {
        int number = sValidNumber;
        // Adreno models are grouped by hundreds, e.g. 530 -> "500"
        int series = number / 100 * 100;
        if ((seriesMap == null) || (!seriesMap.containsKey(String.valueOf(series)))) {
          // A series missing from seriesMap gets the highest class, not the lowest.
          return deviceClasses[(classCount - 1)];
        }
        int[] thresholds = seriesMap.get(String.valueOf(series)).getParamValue();
        if (thresholds == null) {
          return deviceClasses[0];
        }
        // Each threshold the number meets moves the result up one class. For example, thresholds
        // {400, 530, 700} and number 540 give deviceClasses[2]. Thresholds need classCount
        // entries.
        for (; level < classCount; level++)
        {
          if (number < thresholds[level]) {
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
      i += 1;
    }
    return deviceClasses[0];
  }
}
