/*
 * Holds one area description string together with a list of AreaBo entries; the setter stores the
 * given list reference and both fields start null.
 */
package com.example.javamalls.empty;

import java.util.List;

public class DeliveryAreaBO {
    String areaInfo;
  List<AreaBo>   areaBos;

    public String getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public List<AreaBo> getAreaBos() {
        return areaBos;
    }

    public void setAreaBos(List<AreaBo> areaBos) {
        this.areaBos = areaBos;
    }
}
