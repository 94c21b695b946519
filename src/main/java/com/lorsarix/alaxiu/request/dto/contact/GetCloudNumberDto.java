package com.lorsarix.alaxiu.request.dto.contact;

import com.lorsarix.alaxiu.request.dto.HttpDto;

/**
 * Reply of contact/get-cloud-number.
 */
public class GetCloudNumberDto extends HttpDto {

}
