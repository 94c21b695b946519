package com.lorsarix.alaxiu.request.dto.contact;

import com.lorsarix.alaxiu.request.dto.HttpDto;

/**
 * Reply of contact/get-deleted-history.
 */
public class GetDeletedHistoryDto extends HttpDto {

}
