package com.wellebex.gmubase.Interface;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 声明LightGMU数据存储相关接口。
 *
 */
public abstract class ILightStorageManager {
	/**
	 * scope取值
	 *
	 */
	public enum Scope_type {
		/**
		 * app级别的存储操作
		 */
		App_lightgmu("app_lightgmu", 1),
		/**
		 * 对象级别的存储操作
		 */
		Component("component", 2),
		/**
		 * app级别的非持久化存储操作
		 */
		Component_global("component_global", 3);

		private String name;

		private int index;

		private Scope_type(String name, int index) {
			this.name = name;
			this.index = index;
		}

		/**
		 * Looks up an index by scope name with an exact, case-sensitive match. An unknown name
		 * returns 0, which is not used by any constant because they start at 1. A null name also
		 * returns 0, since the comparison is made on the constant's own name.
		 */
		public static int getIndex(String name) {
			for (Scope_type d : Scope_type.values()) {
				if (d.getName().equals(name)) {
					return d.getIndex();
				}
			}
			return 0;
		}

		/**
		 * Reverse lookup from index to name; an index matching no constant, such as 0, returns
		 * null.
		 */
		public static String getName(int index) {
			for (Scope_type d : Scope_type.values()) {
				if (d.getIndex() == index) {
					return d.name;

				}
			}
			return null;
		}

		/**
		 * These setters change the shared enum constant for the whole process, so a change here
		 * alters what getIndex(String) and getName(int) return everywhere.
		 */
		public void setIndex(int index) {
			this.index = index;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getIndex() {
			return index;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param key 键
	 * @param value 值
	 * @return success or fail
	 */
	public boolean insert4app(String key, String value) {
		// Every storage method in this class is a default that does nothing and reports failure,
		// null or 0; a subclass must override the ones it supports.
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param key 键
	 * @param value 值
	 * @return success or fail
	 */
	public boolean insert4app(String key, JSONObject value) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param key  键
	 * @param value 值
	 * @return success or fail
	 */
	public boolean insert4app(String key, Number value) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param key 键
	 * @param value 值
	 * @return success or fail
	 */
	public boolean insert4app(String key, Boolean value) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param data
	 *            JSON串
	 * @return success or fail
	 */
	public boolean insert4app(String data) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param componentId 组件ID
	 * @param key        键
	 * @param value       值
	 * @return success or fail
	 */
	public boolean insert4component(String componentId, String key, String value) {
		return false;
	}

	/**
	 * 批量插入数据
	 *
	 * @param data 数据
	 * @return success or fail
	 */
	public boolean insertAll4app(Map<String, Object> data) {
		return false;
	}
	
	/**
	 * 批量插入数据
	 *
	 * @param componentId 组件ID
	 * @param data 数据
	 * @return success or fail
	 */
	public boolean insertAll4component(String componentId, Map<String, Object> data) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 * 
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @param key  键
	 * @param value 值
	 * @return success or fail
	 */
	public boolean insert(Scope_type type, String componentId, String key, String value) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @param key  键
	 * @param value 值
	 * @return success or fail
	 */
	public boolean insert(Scope_type type, String componentId, String key, JSONObject value) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @param key  键
	 * @param value 值
	 * @param isPersist 是否需要持久化 true表示需要持久化 false表示不需要持久化
	 * @return success or fail
	 */
	public boolean insert(Scope_type type, String componentId, String key, Object value, boolean isPersist) {
		// The isPersist flag is the only way this API asks for non-persistent storage on a single
		// insert; the other insert overloads take no such flag.
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @param key  键
	 * @param value 值
	 * @return success or fail
	 */
	public boolean insert(Scope_type type, String componentId, String key, Number value) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @param key  键
	 * @param value 值
	 * @return success or fail
	 */
	public boolean insert(Scope_type type, String componentId, String key, Boolean value) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @param key  键
	 * @param value 值
	 * @return success or fail
	 */
	public boolean insert(Scope_type type, String componentId, String key, Object value) {
		return false;
	}

	/**
	 * 在存储中插入一条数据
	 *
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @param key  键
	 * @return success or fail
	 */
	public boolean insert(Scope_type type, String componentId, String key) {
		return false;
	}

	/**
	 * 批量插入数据
	 *
	 * @param values 数据
	 * @return success or fail
	 */
	public boolean insertAll4global(Map<String, Object> values) {
		return false;
	}

	/**
	 * 批量插入数据
	 *
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @return success or fail
	 */
	public boolean insertAll(Scope_type type, String componentId, Map<String, Object> values) {
		return false;
	}

	/**
	 * 根据key删除一条数据
	 * @param key 键
	 * @return success or fail
	 */
	public boolean delete4app(String key) {
		return false;
	}

	/**
	 * 根据key删除一条数据
	 * @param componentId 组件ID
	 * @param key 键
	 * @return success or fail
	 */
	public boolean delete4component(String componentId, String key) {
		return false;
	}

	/**
	 * 根据key删除一条数据
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @param key 键
	 * @return success or fail
	 */
	public boolean delete(Scope_type type, String componentId, String key) {
		return false;
	}

	/**
	 * 根据key查询一条数据
	 *
	 * @param key key by app
	 * @return Object
	 */
	public Object syncQuery4app(String key) {
		return null;
	}

	/**
	 * 根据key查询一条数据
	 * @param componentId 组件ID
	 * @param key key by component
	 * @return Object
	 */
	public Object syncQuery4component(String componentId, String key) {
		return null;
	}

	/**
	 * 根据key查询某一作用域里一条数据
	 * @param type {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @param componentId 组件ID
	 * @param key  键
	 * @return Object
	 */
	public Object syncQuery(Scope_type type, String componentId, String key) {
		return null;
	}

	/**
	 * 根据key查询编程模型数据
	 * @return Object
	 */
	public Object getLogsByGroupId(String key){
		// This default returns Boolean false rather than null, so a caller that checks only for
		// null will receive a non-null Object here.
		return false;
	}

	/**
	 * 根据key查询编程模型数据
	 * @return Object
	 */
	public Object getAllLogGroup(){
		return null;
	}

	/**
	 * The int-returning delete defaults return 0, meaning nothing was deleted.
	 */
	public int deleteAllLogs() {
		return 0;
	}

	public int deleteAllLogGroup() {
		return 0;
	}

	public int deleteLogGroup(String logGroupId) {
		return 0;
	}

	public int deleteLogsByGroupId(String logId) {
		return 0;
	}

	/**
	 * 根据key查询编程模型数据
	 * @param logGroupId
	 * @return Object
	 */
	public Object getLogGroupById(String logGroupId){
		return null;
	}

	/**
	 * 根据key查询编程模型数据
	 * @return Object
	 */
	public Object getLastRuntime() {
		return null;
	}

	public int deleteAllRuntimes() {
		return 0;
	}

	public int deleteRuntimesByGroupId(String GroupId) {
		return 0;
	}

	/**
	 * 根据key查询编程模型数据
	 * @return Object
	 */
	public Object getRuntimesByGroupId(String GroupId) {
		return null;
	}

	public String saveLogGroup(String name, String comment, String ext){
		return null;
	}

	public boolean saveLog(String Groupid, String time, String extras, String log, String type){
		return false;
	}

	/**
	 * In this signature n and t are ints while av is a double.
	 */
	public boolean saveRuntime(String Groupid ,int n, int t, double av, String ext){
		return false;
	}

	/**
	 * 检验是否包含App_lightgmu范围下
	 * @param key
	 * @return
	 */
	public boolean contains4app(String key){
		return false;
	}
		
	/**
	 * 检验是否包含Component范围下
	 * @param componentId 组件ID
	 * @param key
	 */
	public boolean contains(Scope_type scope,String componentId,String key){
		return false;
	}
	 
	/**
	 * 删除APP_lightgmu下面所有的数据
	 * @return success or fail
	 */
	public boolean clearScopeData(Scope_type scope,String key){
		// The scope parameter decides which scope is cleared; the key is passed through to the
		// subclass.
		return false;
	}
	
	/**
	 * 根据key获取其样式
	 * @param key 键
	 * @return scope下某一key对应的value值
	 */
	public JSONObject getScopeData(Scope_type scope,String key){
		return null;
	}

	/**
	 * 请求Scope下key的个数
	 * @param key
	 * @return
	 */
	public List<String> getAllkeys4component(String key){
		return null;
	}

	/**
	 * 请求Scope下key的个数
	 * @param key {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @return
	 */
	public List<String> getAllkeys(Scope_type scope,String key){
		return null;
	}

	/**
	 * 获取Scope下key的个数
	 * @param key
	 * @return
	 */
	public long getLength4component(String key){
		// Returns a long count and defaults to 0 when not overridden.
		return 0;
	}

	/**
	 * 请求Scope下key的个数
	 * @param key {@link com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type}
	 * @return
	 */
	public long getLength(Scope_type scope,String key){
		return 0;
	}
	
	/**
	 * 修改表
	 * @return
	 */
	public boolean update() {
		return false;
	}
	
	/**
	 * 数据迁移
	 *
	 */
	public interface DataMigrateInterface{
		/**
		 * 是否已经迁移过
		 *
		 * @return
		 */
		boolean hasMigrated();

		/**
		 * 迁移操作
		 */
		void doMigrate();
	}
}
