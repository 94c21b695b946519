package com.lorsarix.alaxiu.request.dto.contact;

import com.lorsarix.alaxiu.request.dto.HttpDto;

/**
 * Reply of contact/get-possible-new-friend.
 */
public class GetPossibleNewFriendDto extends HttpDto {

}
