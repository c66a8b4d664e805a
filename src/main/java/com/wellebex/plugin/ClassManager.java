/*
 * Wraps Java reflection lookups so that a missing class, field or method, or a failed call, comes
 * back as null (or 0 for toInt) with a debug log instead of an exception. Callers chain them: a
 * class is resolved by name, instantiated, and then a public method is looked up on the instance's
 * runtime class and invoked. A successful invoke is signalled by returning the method name. No
 * state is kept between calls; every method is static.
 */
package com.wellebex.plugin;

import com.wellebex.gmubase.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 
 * @Description: JS调用原生组件的管理类
 */
public class ClassManager {

	/**
	 * @Description: 根据名称 找到类
	 */
	public static Class<?> getClass(String className) {
		if(className == null) {
			return null;
		}
		Class<?> class1 = null; 
		try {
			// Class.forName loads through the caller's class loader and runs the loaded class's
			// static initializers on first load.
			class1 = Class.forName(className);			
		} catch (ClassNotFoundException e) {
			LogUtils.d("ClassManager","ClassNotFoundException: " + className);
		}
		return class1;
	}

	/**
	 * @Description: 根据名称 找到类的成员
	 */
	public static Field getField(Class<?> class1, String name) {
		if(class1 == null || name == null) {
			return null;
		}
		Field field = null;
		try {
			// getField sees only public fields, including inherited ones and constants declared in
			// interfaces.
			field = class1.getField(name);
		} catch (NoSuchFieldException e) {
			LogUtils.d("ClassManager"," NoSuchFieldException: " + name
					+ " in " + class1.getName());
		} 
		return field;
	}

	public static Class<?> getFieldClass(Field field) {
		if(field == null) {
			return null;
		}
		Class<?> fieldClass = null;
		try {
			// For an inherited field this is the superclass or interface that declares it, not the
			// class that was passed to getField.
			fieldClass = field.getDeclaringClass();
		} catch (IllegalArgumentException e) {
			LogUtils.d("ClassManager","getFieldClass IllegalArgumentException");
		} 
		return fieldClass;
	}

	/**
	 * @Description: 根据名称 找到类的成员方法
	 */
	public static Method getMethod(Class<?> class1, String methodName, Class<?>[] class2) {
		if(class1 == null || methodName == null) {
			return null;
		}
		Method method = null;
		try {
			// Only public methods whose parameter types equal class2 exactly are matched; a null
			// class2 is treated as an empty parameter list.
			method = class1.getMethod(methodName, class2);
		} catch (NoSuchMethodException e) {
			LogUtils.d("ClassManager"," NoSuchMethodException: %s" + methodName
					+ " in " + class1.getName());
		} 
		return method;
	}
	/**
	 * @Description: 执行方法
	 */
	public static String invoke(Object object, String methodName, Object[] objects, Class<?>[] callbackClass) {
		if(object == null || callbackClass == null || methodName == null) {
			return null;
		}
		try {
			Class<?> cl = object.getClass(); 
			// The lookup uses the declared types in callbackClass, not the runtime types of
			// objects, so the bridge can pass IPluginCallback.class with a
			// WellebexJSBridgeCallback argument.
			Method m = cl.getMethod(methodName, callbackClass);
			m.invoke(object, objects); 
			// The invoked method's own return value is discarded; callers only learn whether the
			// call went through (name) or failed (null).
			return methodName;
		} catch (NoSuchMethodException e) {
			LogUtils.d("ClassManager",methodName + ": NoSuchMethodException");
		} catch (IllegalAccessException e) {
			LogUtils.d("ClassManager",methodName + ": IllegalAccessException");
		} catch (InvocationTargetException e) {
			// 被调用方法内部抛出的异常
			Throwable iTE = e.getCause();
			iTE.printStackTrace();
			LogUtils.d("dfy","Throwable"+iTE.toString());
			LogUtils.d("ClassManager",methodName + ": InvocationTargetException");
		} 
		return null;
	}

	public static Object newInstance(Class<?> nameClass) {
		if(nameClass == null) {
			return null;
		}
		Object instance = null;
		try {
			// Needs an accessible no-argument constructor; exceptions thrown by the constructor
			// body itself are not among those caught here.
			instance = nameClass.newInstance();
		} catch (InstantiationException e) {
			LogUtils.d("ClassManager","newInstance: InstantiationException");
		} catch (IllegalAccessException e) {
			LogUtils.d("ClassManager","newInstance: IllegalAccessException");
		} 
		return instance;
	}

	// 接口中的常量会被转化为Field类型
	public static int toInt(Field field) {
		if(field == null) {
			return 0;
		}
		int ex = 0;
		try {
			// For a static field getInt ignores its object argument, so the empty array only fills
			// the slot; an instance field raises IllegalArgumentException and the method returns
			// 0.
			ex = field.getInt(new int[]{});
		} catch (IllegalArgumentException|IllegalAccessException e) {
			LogUtils.d("ClassManager","toInt IllegalAccessException");
		} 
		return ex;
	}



}
