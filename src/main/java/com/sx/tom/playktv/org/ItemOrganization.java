/*
 * String record of one organization, filled by JoinedOrgDao and displayed by AdapterOrganization.
 */
package com.sx.tom.playktv.org;

import java.io.Serializable;

public class ItemOrganization implements Serializable {
   public String huanxin_group_id, name, org_id, count, create_id, create_name,pic, publics, create_time, describe, type, joined_num;
}
