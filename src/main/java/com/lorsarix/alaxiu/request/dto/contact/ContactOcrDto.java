package com.lorsarix.alaxiu.request.dto.contact;

import com.lorsarix.alaxiu.request.dto.HttpDto;

/**
 * Reply of contact/ocr.
 */
public class ContactOcrDto extends HttpDto {

}
