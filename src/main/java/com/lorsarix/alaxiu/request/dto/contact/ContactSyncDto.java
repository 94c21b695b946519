package com.lorsarix.alaxiu.request.dto.contact;

import com.lorsarix.alaxiu.request.dto.HttpDto;

/**
 * Reply of contact/sync.
 */
public class ContactSyncDto extends HttpDto {

}
