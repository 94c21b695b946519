package com.lorsarix.alaxiu.request.dto.contact;

import com.lorsarix.alaxiu.request.dto.HttpDto;

/**
 * Reply of contact/get-by-id.
 */
public class GetByIdDto extends HttpDto {

}
