package com.lorsarix.alaxiu.request.po.contact;

/**
 * card is the path of the business-card image to recognise.
 */
public class ContactOcrPo {
    private String card;

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }
}
