/*
 * Keeps a single eagerly built instance returned by getInstance; the private constructor stops
 * other code from creating more.
 */
package com.lorsarix.alaxiu.request;

import com.lorsarix.alaxiu.common.tool.BaseHttpTool;

public class HomeRequest {
    private static HomeRequest instance = new HomeRequest();
    private BaseHttpTool tool;
    private HomeRequest(){
    }

    public static HomeRequest getInstance(){
        return instance;
    }


    public static void main(String[] args){
        System.out.println("aa");

    }
}
