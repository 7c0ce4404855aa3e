/*
 * Maps a tokenized PowerVR GPU description to a device class. The series comes from the first
 * token after index 0 that starts with a prefix from seriesInOrderList which seriesMap also holds.
 * The version is then read in a way that depends on the series, and ranked against that series'
 * thresholds.
 */
package com.tencent.hawk.bridge;

public class GpuVendorPowerVR
  extends GpuVendorBase
{
  GpuVendorPowerVR(String name, int vendorId)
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
    String series = "";
    int version = 0;
    for (int t = 1; t < tokens.length; t++)
    {
      String token = tokens[t];
      if ((token == null) || (token.length() == 0)) {
        continue;
      }
      if ((series.equals("")) && (param == null))
      {
        // List order sets precedence. With "g" listed before "ge", a token "ge8300" is read as
        // series "g" with the remainder "e8300".
        for (String prefix : seriesInOrderList)
        {
          HawkLogger.d(prefix + " == " + token);
          if ((token.startsWith(prefix)) && (seriesMap.containsKey(prefix)))
          {
            param = seriesMap.get(prefix);
            series = prefix;
            break;
          }
        }
      }
      if ((!series.equals("")) && (param != null))
      {
        // Series other than these four never set a version, so version 0 is ranked.
        if ((!series.equals("gx")) && (!series.equals("g")) && (!series.equals("ge")))
        {
          // "sgx" models are given as a separate numeric token
          if ((series.equals("sgx")) && (isValidInt(token)))
          {
            version = sValidNumber;
            break;
          }
        }
        else
        {
          // the model number directly follows the series prefix
          if (token.length() == series.length())
          {
            HawkLogger.d("token length is equals series");
            return deviceClasses[0];
          }
          if (isValidInt(token.substring(series.length())))
          {
            version = sValidNumber;
            break;
          }
        }
      }
    }
    if ((!series.equals("")) && (param != null))
    {
      int[] thresholds = param.getParamValue();
      if (thresholds == null) {
        return deviceClasses[0];
      }
      for (; level < classCount; level++)
      {
        if (version < thresholds[level]) {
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
    return deviceClasses[0];
  }
}
