package com.tencent.hawk.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the per-vendor GPU classifiers: each vendor maps a tokenised GPU string to a device class
 * through its series thresholds.
 */
public abstract class GpuVendorBase
{
  /** Last number parsed by isValidInt. */
  static int sValidNumber;

  final String name;
  final int vendorId;
  /** Series key (a model group or name prefix) to its ascending class thresholds. */
  Map<String, SeriesParam> seriesMap = new HashMap<String, SeriesParam>();
  /** Series keys in the order they are tried, for vendors whose prefixes overlap. */
  List<String> seriesInOrderList = new ArrayList<String>();

  GpuVendorBase(String name, int vendorId)
  {
    this.name = name;
    this.vendorId = vendorId;
  }

  abstract int checkDeviceClassByGpu(String[] tokens, int[] deviceClasses, int classCount);

  /**
   * Parses a decimal number and keeps it in sValidNumber.
   */
  boolean isValidInt(String value)
  {
    if ((value == null) || (value.length() == 0)) {
      return false;
    }
    try
    {
      sValidNumber = Integer.parseInt(value);
      return true;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  static class SeriesParam
  {
    private final int[] paramValue;

    SeriesParam(int[] paramValue)
    {
      this.paramValue = paramValue;
    }

    int[] getParamValue()
    {
      return paramValue;
    }
  }
}
