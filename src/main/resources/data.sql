-- 种子数据: 仅在表为空时写入, 再次启动不重复写入

-- 超级管理员 admin / admin123 (密码按 application.yml 的 auth-password-salt 生成)
INSERT INTO sys_user (id, username, password, name, status, creator_id)
SELECT 1, 'admin', 'e83e15df18998a0cab0929cf377e25c3', '超级管理员', 1, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM sys_user);

INSERT INTO sys_menu (id, parent_id, name, url, perms, type, icon, order_num)
SELECT v.* FROM (
  SELECT 1 AS id, 0 AS parent_id, '系统管理' AS name, NULL AS url, NULL AS perms, 0 AS type, 'system' AS icon, 0 AS order_num
  UNION ALL SELECT 2, 1, '管理员列表', 'sys/user', 'sys:user:page,sys:user:info', 1, 'admin', 1
  UNION ALL SELECT 3, 1, '角色管理', 'sys/role', 'sys:role:page,sys:role:list,sys:role:info', 1, 'role', 2
  UNION ALL SELECT 4, 1, '菜单管理', 'sys/menu', 'sys:menu:list,sys:menu:info', 1, 'menu', 3
  UNION ALL SELECT 5, 1, '参数管理', 'sys/config', 'sys:config:list,sys:config:info,sys:config:multi_value_list,sys:config:refvalue', 1, 'config', 4
  UNION ALL SELECT 6, 1, '系统日志', 'sys/log', 'sys:log:page', 1, 'log', 5
  UNION ALL SELECT 7, 0, '用户管理', NULL, NULL, 0, 'user', 1
  UNION ALL SELECT 8, 7, '小程序用户', 'manage/user', 'manage:user:page,manage:user:info', 1, 'user', 1
  UNION ALL SELECT 9, 2, '新增', NULL, 'sys:user:add', 2, NULL, 1
  UNION ALL SELECT 10, 2, '修改', NULL, 'sys:user:update,sys:user:reset_password', 2, NULL, 2
  UNION ALL SELECT 11, 2, '删除', NULL, 'sys:user:delete,sys:user:batch_delete', 2, NULL, 3
  UNION ALL SELECT 12, 2, '启用禁用', NULL, 'sys:user:enable,sys:user:disable', 2, NULL, 4
  UNION ALL SELECT 13, 3, '新增', NULL, 'sys:role:add', 2, NULL, 1
  UNION ALL SELECT 14, 3, '修改', NULL, 'sys:role:update', 2, NULL, 2
  UNION ALL SELECT 15, 3, '删除', NULL, 'sys:role:delete,sys:role:batch_delete', 2, NULL, 3
  UNION ALL SELECT 16, 4, '新增', NULL, 'sys:menu:add', 2, NULL, 1
  UNION ALL SELECT 17, 4, '修改', NULL, 'sys:menu:update', 2, NULL, 2
  UNION ALL SELECT 18, 4, '删除', NULL, 'sys:menu:delete', 2, NULL, 3
  UNION ALL SELECT 19, 5, '新增', NULL, 'sys:config:add,sys:config:add_refvalue', 2, NULL, 1
  UNION ALL SELECT 20, 5, '修改', NULL, 'sys:config:update,sys:config:update_refvalue', 2, NULL, 2
  UNION ALL SELECT 21, 5, '删除', NULL, 'sys:config:delete,sys:config:deleteBatch,sys:config:delete_refvalue,sys:config:batch_delete_refvalue', 2, NULL, 3
  UNION ALL SELECT 22, 8, '启用禁用', NULL, 'manage:user:enable,manage:user:disable', 2, NULL, 1
) v
WHERE NOT EXISTS (SELECT 1 FROM sys_menu);
