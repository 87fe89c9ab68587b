package com.brasanix.discuz.model;

/**
 * 帖子的阅读权限。
 */
public class PermissionModel extends BaseModel {
}
