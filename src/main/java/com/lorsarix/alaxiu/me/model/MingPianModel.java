/*
 * Holds the seven text fields of the user's business card as parsed from the reply. The name and
 * the office number can only be read. Mobile number, email, fax, company name and address also
 * have setters, so a screen can change those five and send them back under the same keys.
 */
package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * The user's own business card (business-card). The keys are the same names that editMyMingPian
 * sends.
 */
public class MingPianModel extends WTSBaseModel {
    private String name;
    private String mobileNumber;
    private String officeNumber;
    private String email;
    private String fax;
    private String companyName;
    private String address;

    public MingPianModel() {
    }

    public String getName() {
        return name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Each setter stores the value as given, including null or an empty string.
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getOfficeNumber() {
        return officeNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
