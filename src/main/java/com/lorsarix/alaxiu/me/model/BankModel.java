package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;
import com.lorsarix.alaxiu.contact.model.ContactInfoModel;

/**
 * A bank of the bank list, or a letter header of that list. type 1 is a bank row, type 0 a header;
 * pinYin holds the index letter for both.
 */
public class BankModel extends WTSBaseModel {

    /**
     * Defaults to 1, so a parsed or no-argument instance is a bank row.
     */
    public int type = 1;  //0 组  1 子项

    public int position;

    private String name;
    private String image;

    /**
     * Index letter (A–Z or "#").
     */
    private String pinYin;

    public BankModel() {
    }

    /**
     * A header entry, e.g. (0, "Z").
     */
    public BankModel(int type, String pinYin) {
        this.type = type;
        this.pinYin = pinYin;
    }

    /**
     * Index letter of a bank name: uppercase A–Z, or "#". Never null.
     */
    public static String getFirstPinYin(String name) {
        return ContactInfoModel.getPinYin(name);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }
}
