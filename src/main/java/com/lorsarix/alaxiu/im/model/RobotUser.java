/*
 * An EaseUser whose username is lowercased before reaching the parent constructor.
 */
package com.lorsarix.alaxiu.im.model;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * Demo Robot实体
 */
public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
