/*
 * Plain holder for one item's height and top offset, both starting at 0.
 */
package com.lorsarix.alaxiu.contact.model;

public class ItemRecodModel {

    public int height = 0;
    public int top = 0;

    public ItemRecodModel(){

    }

}
