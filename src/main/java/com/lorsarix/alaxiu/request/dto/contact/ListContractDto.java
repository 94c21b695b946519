package com.lorsarix.alaxiu.request.dto.contact;

import com.lorsarix.alaxiu.request.dto.HttpDto;

/**
 * Reply of contact (list).
 */
public class ListContractDto extends HttpDto {

}
