/*
 * Maps a tokenized Mali GPU description to a device class. Tokens after index 0 are scanned until
 * one starts with a seriesMap key. From that token on, the first digit run of a token becomes the
 * version, which is ranked against that series' thresholds. When several keys are prefixes of the
 * same token, the map's iteration order decides which one wins.
 */
package com.tencent.hawk.bridge;

import java.util.Map;

public class GpuVendorMali
  extends GpuVendorBase
{
  GpuVendorMali(String name, int vendorId)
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
    search:
    for (int t = 1; t < tokens.length; t++)
    {
      String token = tokens[t];
      HawkLogger.d("--" + token);
      if ((token == null) || (token.length() == 0)) {
        continue;
      }
      // The series is chosen only once. Later tokens are only searched for their digit run.
      if ((series.equals("")) && (param == null))
      {
        for (Map.Entry<String, GpuVendorBase.SeriesParam> entry : seriesMap.entrySet())
        {
          String key = entry.getKey();
          HawkLogger.d("==" + key);
          if (token.startsWith(key))
          {
            param = entry.getValue();
            series = key;
            break;
          }
        }
      }
      if (param == null) {
        continue;
      }
      // locate the first run of digits in the token
      int pos = 0;
      int digStart = -1;
      int digEnd = -1;
      while (pos < token.length())
      {
        if (Character.isDigit(token.charAt(pos)))
        {
          if (digStart == -1)
          {
            digStart = pos;
            digEnd = digStart;
          }
          else
          {
            digEnd = pos;
          }
        }
        else if (digStart != -1)
        {
          break;
        }
        pos++;
      }
      if (digEnd >= token.length()) {
        digEnd = token.length() - 1;
      }
      // -1 here means the token has no digit run, and the whole lookup ends with the lowest class.
      if (digEnd == -1)
      {
        HawkLogger.d("not find digEnd, return");
        return deviceClasses[0];
      }
      if ((digEnd >= digStart) && (digEnd < token.length()))
      {
        // For example, token "t880" under key "t" yields "880". Token "t880a" also yields "880",
        // because the run stops at the first non-digit.
        String versionStr = token.substring(digStart, digEnd + 1);
        if ((versionStr == null) || (versionStr.length() == 0))
        {
          HawkLogger.d("versionstr is null");
          return deviceClasses[0];
        }
        // A digit run that isValidInt rejects does not end the search. The next token is tried.
        if (isValidInt(versionStr))
        {
          version = sValidNumber;
          break search;
        }
      }
    }
    // If a series matched but no version was parsed, version stays 0 and is still ranked against
    // the thresholds.
    if (param != null)
    {
      HawkLogger.d("series " + series + " " + version);
      int[] thresholds = param.getParamValue();
      if (thresholds == null) {
        return deviceClasses[0];
      }
      int deviceClass = deviceClasses[0];
      // Each threshold the version meets moves one class up, capped at deviceClasses[classCount -
      // 1]. Thresholds must hold classCount entries.
      for (; level < classCount; level++)
      {
        if (version < thresholds[level]) {
          return deviceClass;
        }
        if (next >= classCount) {
          break;
        }
        deviceClass = deviceClasses[next];
        next++;
      }
      return deviceClass;
    }
    HawkLogger.d("series is null");
    return result;
  }
}
