package com.lorsarix.alaxiu.request.dto.contact;

import com.lorsarix.alaxiu.request.dto.HttpDto;

/**
 * Reply of contact/create or contact/update.
 */
public class SaveContractDto extends HttpDto {

}
