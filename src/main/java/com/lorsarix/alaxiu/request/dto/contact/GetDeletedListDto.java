package com.lorsarix.alaxiu.request.dto.contact;

import com.lorsarix.alaxiu.request.dto.HttpDto;

/**
 * Reply of contact/get-deleted-list.
 */
public class GetDeletedListDto extends HttpDto {

}
