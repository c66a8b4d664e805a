package com.galrero.pbkit.hq;

import com.galrero.hqunit.data.PbContractKey;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbLocalAllOptionData;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbMarketStatusRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbNameTableModule;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbOptionBDGroupRecord;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.internal.PbHQControllerImpl;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * 行情控制器模块接口
 */
abstract public class PbHQController {

	/**
	 * Lazy singleton created under the class lock; the only concrete type is PbHQControllerImpl.
	 */
	public static final synchronized PbHQController getInstance() {
		if (instance == null) {
			instance = new PbHQControllerImpl();
		}
		return instance;
	}

	private static PbHQController instance = null;

	/**
	 * The _H5 pair at the end of the class is a separate register and unregister path from this
	 * one.
	 */
	public abstract void addHQListener(PbHQListener listener);
	public abstract void removeHQListener(PbHQListener listener);

	/**
	 * The remaining methods are abstract; their return codes and side effects are defined by the
	 * implementation.
	 */
	public abstract int initOptionQuotation();

	/**
	 * 设置合约计算标记
	 * @param calcId
	 * @param flag
	 * @return
	 */
	public abstract int setCalcFlag(int calcId, String flag);
	
	/**
	 * 刷新合约信息表
	 * @return
	 */
	public abstract int refreshNametable();
	
	/**
	 * 设置期权市场
	 * @param id
	 * @param wMarketIds
	 * @param dwMarketNum
	 * @return
	 */
	public abstract int setOptionMarket(int id, int[] wMarketIds, int dwMarketNum);
	
	/**
	 * 订阅数据
	 */
	public abstract int HQSubscribeData(int market, int type, int intModuleId, int nRequestNo, String code);
	
	/**
	 * 退订数据
	 */
	public abstract int HQUnSubscribeData(int market, int type, int intModuleId, int nRequestNo, String code);
	
	/**
	 * 登录行情连接
	 * @param id
	 * @param jsonData
	 * @return
	 */
	public abstract int HQConnect(int id, String jsonData);

	/**
	 * 登录微盘行情连接
	 * @param id
	 * @param jsonData
	 * @return
	 */
	public abstract int HQConnect_WP(int id, String jsonData);
	
	/**
	 * 主动退出行情连接
	 * @param id
	 * @return
	 */
	public abstract int HQDisconnect(int id);
	
	/**
	 * 重连行情服务器
	 * @param id
	 * @return
	 */
	public abstract int HQReConnect(int id);

	/**
	 * 重连微盘行情服务器
	 * @param id
	 * @return
	 */
	public abstract int HQReConnect_WP(int id);

	/**
	 * 检测行情连接是否有效
	 * @param id
	 * @return
	 */
	public abstract int HQCheckActive(int id);

	/**
	 * 检测微盘行情连接是否有效
	 * @param id
	 * @return
	 */
	public abstract int HQCheckActive_WP(int id);

	/**
	 * 清除行情请求队列
	 * @param id
	 * @param nQueueId
	 * @return
	 */
	public abstract int HQClearQueryQueue(int id, int nQueueId);

	/**
	 * 查询版本信息
	 * @return
	 */
	public abstract int GetVersion();

	/**
	 * 查询模块名称
	 * @return
	 */
	public abstract String GetModuleName();

	/**
	 * 获取模块运行状态
	 * @return
	 */
	public abstract int GetRunStatus();

	/**
	 * 获取指定市场ID的名称表数据(Binary)
	 * @param bufInfo
	 * @param wMarket
	 * @return
	 */
	public abstract int HQGetNameTableBinary(PbNameTableModule bufInfo, int wMarket);

	/**
	 * 获取指定代码数组
	 * @param bufInfo
	 * @param wMarket
	 * @param szPrefix
	 * @return
	 */
	public abstract int HQGetCodeArray(PbHQArrayRetData<PbNameTableItem> bufInfo, int wMarket, String szPrefix);

	/**
	 * 通过指定分组名获取代码数组, eg:上证A股, 上证指数
	 * @param bufInfo
	 * @param wMarket
	 * @param nGroup
	 * @return
	 */
	public abstract int HQGetCodeArrayWithGroup(PbHQArrayRetData<PbNameTableItem> bufInfo, int wMarket, String nGroup);

	/**
	 * 获取指定代码名称表信息
	 * @param bufInfo
	 * @param wMarket
	 * @param szCode
	 * @return
	 */
	public abstract int HQGetCodeTableData(PbHQArrayRetData<PbNameTableItem> bufInfo, int wMarket, String szCode);

	/**
	 * 获取市场分组信息
	 * @param bufInfo
	 * @param wMarket
	 * @param szGroupName
	 * @return
	 */
	public abstract int HQGetMarketGroupInfo(PbHQArrayRetData<PbGroupInfoRecord> bufInfo, int wMarket, String szGroupName);

	/**
	 * 获取指定代码权息信息
	 * @param wMarket
	 * @param nDate
	 * @param szCode
	 * @return
	 */
	public abstract int HQGetRight(int wMarket, int nDate, int szCode);

	/**
	 * 检测市场交易日
	 * @param wMarket
	 * @param nDate
	 * @return
	 */
	public abstract int isTradingDay(int wMarket, int nDate);
	
	/**
	 * 获取基础数据
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param wMarketId
	 * @param szCode
	 * @param nRequestNo
	 * @param szFields
	 * @return
	 */
	public abstract int HQGetBaseData(byte[] bufInfo, int bufInfoLen, short wMarketId, String szCode, int nRequestNo, String szFields);

	/**
	 * 获取历史数据
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param wMarketId
	 * @param szCode
	 * @param nRequestNo
	 * @param szFields
	 * @return
	 */
	public abstract int HQGetHistory(byte[] bufInfo, int bufInfoLen, short wMarketId, String szCode, int nRequestNo, String szFields);

	/**
	 * 获取走势数据
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param wMarketId
	 * @param szCode
	 * @param szFields
	 * @return
	 */
	public abstract int HQGetTrend(byte[] bufInfo, int bufInfoLen, short wMarketId, String szCode, String szFields);

	/**
	 * 获取成交明细数据
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param wMarketId
	 * @param szCode
	 * @param szFields
	 * @return
	 */
	public abstract int HQGetTick(byte[] bufInfo, int bufInfoLen, short wMarketId, String szCode, String szFields);

	/**
	 * 获取报价数据
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param wMarketId
	 * @param szCode
	 * @param szFields
	 * @return
	 */
	public abstract int HQGetQuotation(byte[] bufInfo, int bufInfoLen, short wMarketId, String szCode, String szFields);

	/**
	 * 获取通用信息
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param wMarketId
	 * @param szCode
	 * @return
	 */
	public abstract int HQGetGeneralData(byte[] bufInfo, int bufInfoLen, int wMarketId, String szCode);

	/**
	 * 市场状态信息
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param wMarketId
	 * @return
	 */
	public abstract int HQGetMarketStatus(byte[] bufInfo, int bufInfoLen, short wMarketId);

	/**
	 * 获取合约排名数据
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param wMarketId
	 * @param nRankLen
	 * @param szRank
	 * @return
	 */
	public abstract int HQGetContractRank(byte[] bufInfo, int bufInfoLen, int wMarketId, int nRankLen, String szRank);

	/**
	 * 连接信息
	 * @param bufInfo
	 * @param bufInfoLen
	 * @return
	 */
	public abstract int HQGetConnectionInfo(byte[] bufInfo, int bufInfoLen);

	/**
	 * 连接的服务器信息
	 * @param bufInfo
	 * @param bufInfoLen
	 * @return
	 */
	public abstract int HQGetConnectionServerInfo(byte[] bufInfo, int bufInfoLen);
	
	/**
	 * 获取指定市场的市场信息
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param wMarketId
	 * @return
	 */
	public abstract int HQGetMarketInfo(byte[] bufInfo, int bufInfoLen, short wMarketId);
	
	/**
	 * 获取指定市场的名称表信息
	 * @param bufInfo
	 * @param nIndex
	 * @param wMarketId
	 * @return
	 */
	public abstract int HQGetNameTable(byte[] bufInfo, int nIndex, short wMarketId);
	
	/** 通过请求编号查询报价数据
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQQueryQuotation(int wMarketId, int nRequestId, String szCodes);
	
	/** 通过请求编号查询历史数据
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQQueryHistory(int wMarketId, int nRequestId, short wPeriodID, String szCode, int nHistoryCount, String szFields);
	
	/** 通过请求编号查询走势数据
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQQueryTrend(int wMarketId, int nRequestId, short nCount, String szCode, String szFields);
	
	/** 通过请求编号查询成交明细数据
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQQueryTick(int wMarketId, int nRequestId, short nCount, String szCode, String szFields);
	
	/** 通过请求编号查询通用数据
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQQueryGeneralData(int wMarketId, int nRequestId, int nGeneralType, String szCode);
	
	/** 通过请求编号查询基础数据
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQQueryBaseData(int wMarketId, int nRequestId, int nBaseType, String szCode);

	/**
	 * 通过请求编号查询市场状态
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQQueryMarketStatus(int wMarketId, int nRequestId, String szCode);
	
	/**
	 * 通过请求编号查询权息数据
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQQueryReChaoData(int wMarketId, int nRequestId, int nDate, String szCode, int nQueryId);
	
	/**
	 * 查询配置文件
	 * @return
	 */
	public abstract int HQQueryConfigFile(int nPlatformCode, int nModuleID, String szClientVersion,  String szVersion, String szFileName);
	
	/**
	 * 订阅
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQSubscribe(int wMarketId, int nRequestId, int nType, String szCode);
	
	/**
	 * 退订
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQUnSubscribe(int wMarketId, int nRequestId, int nType, String szCode);
	
	/**
	 * 查询合约排名（成交额、涨幅等）
	 * @param nRequestId 请求编号
	 * @return
	 */
	public abstract int HQQueryContractRank(int wMarketId, int nRequestId, int nSize, int nIndex, String szContracts);

	/**
	 *通过市场ID获取期权数据
	 * @param nMarketId 市场id
	 */
	public abstract int HQGetFiredStockOptionArrayWithNum(PbHQArrayRetData<PbContractKey> pbHQArrayRetData,
			int nMarketId);

	/**
	 *通过市场ID获取期权数据
	 * @param nMarketId 市场id
	 */
	public abstract int HQGetFiredFutureOptionArrayWithNum(PbHQArrayRetData<PbStockRecord> pbHQArrayRetData,
														   int nMarketId);

	/**获取明细选项
	 * @param retData
	 * @param dwMaxNum
	 * @param szCode
	 * @param wSubMarketId
	 * @param nFiredTime
	 * @return
	 */
	public abstract int HQGetOptionArray(PbHQArrayRetData<PbLocalAllOptionData> retData,int dwMaxNum,String szCode,int wSubMarketId,int nFiredTime);

	/**
	 * Overload that takes its filters from one parameter object instead of separate max count,
	 * code, sub-market and time arguments.
	 */
	public abstract int HQGetOptionArray(
			PbHQArrayRetData<PbLocalAllOptionData> retData,PbOptionFilterParam filterParam);
	/**
	 *期权日期数组
	 * @param result
	 */
	public abstract int HQGetOptionDateArray(PbHQArrayRetData<String> result,
											 final int dwSubMarketID, String szCode);

	/**	获取全部标的物的列表
	 * @param bufInfo
	 * @param wMarket
	 * @return
	 */
	public abstract int HQGetOptionAllBDList(PbHQArrayRetData<PbOptionBDGroupDetail> bufInfo, int wMarket);

	/**	获取标的物代码列表
	 * @param bufInfo
	 * @param wMarket
	 * @return
	 */
	public abstract int HQGetOptionBDList(PbHQArrayRetData<PbOptionBDGroupRecord> bufInfo, int wMarket);

	/**	获取指定标的物的期权合约列表
	 * @param bufInfo
	 * @param bufInfoLen
	 * @param BDList
	 * @return
	 */
	public abstract int HQGetOptionBDData(PbHQArrayRetData<PbStockRecord> bufInfo, int bufInfoLen, String BDList);


	/**
	 * bdList and dwSubMarketID are final, so the implementation cannot reassign them; results go
	 * into list.
	 */
	public abstract int HQGetOptionBDArray(
			PbHQArrayRetData<PbContractKey> list, final ArrayList<PbContractKey> bdList,
			final int dwSubMarketID);

	/**	获取指定合约的静态信息
	 * @param bufInfo
	 * @param wMarket
	 * @param szCode
	 * @return
	 */
	public abstract int HQGetOptionBaseData(PbHQArrayRetData<PbLocalAllOptionData> bufInfo, int wMarket, String szCode);
	
	/**
	 * Same name as the byte-buffer HQGetMarketInfo; the overload is chosen by the first argument
	 * type. The typed forms fill a PbHQArrayRetData, the buffer forms take a byte array and its
	 * length.
	 */
	public abstract int HQGetMarketInfo(PbHQArrayRetData<PbMarketInfoRecord> list, int nMarkteID);

	/**
	 * 市场状态
	 * @param list
	 * @param nMarkteID
	 * @return
	 */
	public abstract int HQGetMarketState(PbHQArrayRetData<PbMarketStatusRecord> list, int nMarkteID);

	/**
	 * 市场分组信息
	 * @param list
	 * @param nMarkteID
	 * @return
	 */
	public abstract int HQGetGroupList(PbHQArrayRetData<PbGroupInfoRecord> list, int nMarkteID);

	/**
	 * 证券报价信息
	 * @param list
	 * @param nMarkteID
	 * @param szCode
	 * @return
	 */
	public abstract int HQGetQuotation(PbHQArrayRetData<PbStockRecord> list, int nMarkteID, String szCode);

	/**
	 * 历史K线数据
	 * @param list
	 * @param nMarkteID
	 * @param szCode
	 * @param nKLineType
	 * @param szFieldsID
	 * @return
	 */
	public abstract int HQGetKLine(PbHQArrayRetData<PbKLineRecord> list, int nMarkteID, String szCode, int nKLineType, String szFieldsID);

	/**
	 * 历史成交信息
	 * @param list
	 * @param nMarkteID
	 * @param szCode
	 * @param szDate
	 * @return
	 */
	public abstract int HQGetTick(PbHQArrayRetData<PbDealRecord> list, int nMarkteID, String szCode, String szDate);

	/**
	 * 历史分钟线信息
	 * @param list
	 * @param nMarkteID
	 * @param szCode
	 * @param szDate
	 * @return
	 */
	public abstract int HQGetTrend(PbHQArrayRetData<PbTrendRecord> list, int nMarkteID, String szCode, String szDate);

	/**
	 * 期货基础信息
	 * @param list
	 * @param nMarkteID
	 * @param szCode
	 * @return
	 */
	public abstract int HQGetFutureBaseData(PbHQArrayRetData<PbFutureBaseInfoRecord> list, int nMarkteID, String szCode);

	/**
	 * 股票基础信息
	 * @param list
	 * @param nMarkteID
	 * @param szCode
	 * @return
	 */
	public abstract int HQGetStockBaseData(PbHQArrayRetData<PbStockBaseInfoRecord> list, int nMarkteID, String szCode);

	/**
	 * 设置是否使用指定行情服务器
	 * @param bUseSepcficServer
	 * @return
	 */
	public abstract int setSpecficServer(int bUseSepcficServer);


	/***********************OnDataStateChanged, OnDataOn*********************/

	/**
	 * 取得所有数据返回信息
	 * @param moduleid 模块内部标识ID
	 * @param subid 子模块标识ID
	 * @param serviceid 功能ID
	 * @param error 错误码
	 * @param detail 表示总的返回包个数
	 * @param total 表示当前是第几个包
	 * @param length 表示返回数据总长度
	 * @param type 包类型
	 * @param requestID 请求编号
	 * @param content 返回的内容
	 * @return 是否处理
	 */
	public abstract boolean onDataAllReturn(int moduleid, int subid, int serviceid, int error, int detail, int total, long length, int type, int requestID, JSONObject content);
	
	/**
	 * 取得推送返回信息
	 * @param moduleid 模块内部标识ID
	 * @param subid 子模块标识ID
	 * @param serviceid 功能ID
	 * @param error 错误码
	 * @param content 推送的内容
	 * @return 是否处理
	 */
	public abstract boolean onDataPush(int moduleid, int subid, int serviceid, int error, JSONObject content);
	
	/**
	 * 当请求返回数据时的回调数据
	 * @param moduleid 模块内部标识ID
	 * @param subid 子模块标识ID
	 * @param serviceid 功能ID
	 * @param error 错误码
	 * @param detail 表示总的返回包个数
	 * @param total 表示当前是第几个包
	 * @param type 包类型
	 * @param bitflag 标志位
	 * @param requestID 请求编号
	 * @param content 返回的响应内容
	 * @return 是否处理
	 */
	public abstract boolean onDataRepReturn(int moduleid, int subid, int serviceid, int error, int detail, int total, int type, int bitflag, int requestID,JSONObject content);

	/**当模块请求超时时，触发的回调函数
	 * @param moduleid 模块内部标识ID
	 * @param subid 子模块标识ID
	 * @param serviceid 功能ID
	 * @param type 包类型
	 * @param bitflag 标志位
	 * @param error 错误码
	 * @return 是否处理
	 */
	public abstract boolean onDataTimeOut(int moduleid, int subid, int serviceid, int type, int bitflag, int error);
	
	/**
	 * 当模块状态发生改变时调用
	 * @param moduleid 模块内部标识ID
	 * @param subid 子模块标识ID
	 * @param state 模块状态
	 * @param error 错误码
	 * @param content 内容
	 * @return 是否处理
	 */
	public abstract boolean onModuleCurStatus(int moduleid, int subid, int state, int error, JSONObject content);


	/**
	 * 取指定市场的权限
	 * @param wMarketId market id
	 */
	public abstract boolean getMarketsPermission(int wMarketId);

	/**
	 * 释放空闲内存
	 * @param type
	 * @return
	 */
	public abstract int releaseIdleMemory(int type);

	/**
	 * 清理名称表
	 * @return
	 */
	public abstract int damageNametable(int type);

	/**
	 * 判断市场是否微盘服务器
	 * @param marketId
	 * @return
	 */
	public abstract boolean isMarketFromWPServer(String marketId);


	/**
	 * 启动模块
	 *
	 * @param moduleId   模块ID
	 * @param jsonConfig json配置参数
	 */
	public abstract void startModule(int moduleId, String jsonConfig);

	/**
	 * 停止模块
	 *
	 * @param moduleId 模块ID
	 */
	public abstract void stopModule(int moduleId);

	/**
	 * Separate listener path from addHQListener and removeHQListener; a listener added here is
	 * removed only by this method.
	 */
	public abstract void removeHQListener_H5(PbHQListener listener);

	public abstract void addHQListener_H5(PbHQListener listener);
}
