/*
 * Serializable holder for an organization's details. Every field is a public String that starts as
 * null, counts and flags such as joined_num and approval included.
 */
package com.sx.tom.playktv.my;

import java.io.Serializable;

public class DicOrgDetail implements Serializable {


    public String name;
    public String describe;
    public String create_time;
    public String count;
    public String huanxin_group_id;
    public String creator_headportrait;
    public String create_name;
    public String org_id;
    public String group_id;
    public String mem_id;
    public String gender;
    public String pic;
    public String type;
    public String approval;
    public String publics;
    public String joined_num;
    public String joined;
}
