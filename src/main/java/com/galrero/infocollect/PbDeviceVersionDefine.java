/*
 * Holds the string constants that the PbDeviceLibVersion subclasses copy into their library name,
 * current version and release date, and into their older version, date and checksum fields. Each
 * nested interface groups one kind of value, with one constant per collection library. Adding a
 * library therefore means adding a matching constant to each group its subclass reads.
 */
package com.galrero.infocollect;

public class PbDeviceVersionDefine {

    public static final String infoCollectionModule = "infoCollection";
    /**
     * IDs of each product and their centers
     * */
    public interface DESK
    {
        String ctpDesk = "CTP";
        String jsdDesk = "JSD";
        String hsDesk = "HS";
		String ddDesk = "DD";
		String fmDesk = "FM";
		String dfitcDesk = "DFITC";
    }

	public interface PLATFORM
	{
		String androidPlatform = "ANDROID";
	}

	public interface SC
	{
		String scMarket = "SC";
        String fzMarket = "FZ";
	}

	/**
	 * Read into each subclass's version field; PbFCLibVersion, for example, gets "1" from
	 * dfitcNewVersion.
	 */
	public interface NewVERSION
	{
		String ctpNewVersion = "3";
		String jsdNewVersion = "2";
		String hsNewVersion = "2";
		String ddNewVersion = "2";
		String fmNewVersion =  "2";
		String dfitcNewVersion = "1";
	}

	public interface NEWPUBLISHDAY
	{
		String ctpNewPublishDay = "20190801";
		String jsdNewPublishDay = "20190624";
		String hsNewPublishDay = "20190718";
		String ddNewPublishDay = "20191023";
		String fmNewPublishDay = "20200430";
		String dfitcNewPublishDay = "20201103";
	}

	@Deprecated
	public interface VERSION
	{
		String ctpVersion = "2";
		String jsdVersion = "1";
		String hsVersion = "2";
		String ddVersion = "1";
		String fmVersion = "1";
		String dfitcVersion = "1";
	}

	@Deprecated
	public interface PUBLISHDAY
	{
		String ctpPublishDay = "20190527";
		String jsdPublishDay = "20190606";
		String hsPublishDay = "20190718";
		String ddPublishDay = "20190411";
		String fmPublishDay = "20190626";
		String dfitcPublishDay = "20201103";
	}

	@Deprecated
	public interface SHA1
	{
		String ctpSha1 = "A05632907EE9A6DA276076AD27787768F2F107DD";
		String jsdSha1 = "c132d850b56bcb163c3378b4deb0c75f1ad7534f";
		String hsSha1 = "062975ee5fe5afb9f77462becaf009270e36f8ac";
		String ddSha1 = "ebc476c5dcc2ebb6bd19102b1a7e1503a1f95899";
		String fmSha1 = "83fe6db740595913b06551fe855701415feaa38b";
	}

	/**
	 * There is no dfitc entry here, so PbFCLibVersion leaves oldChecksum as the superclass set it.
	 */
	@Deprecated
	public interface MD5Info
	{
		String ctpMd5 = "815D95351D8D4F0FFC13D7B08980B1DE";
		String jsdMd5 = "B8CB164A6C66C9B6F35116C7159337F8";
		String hsMd5 = "B2CD27FC346D8F75294EBB06951BE35C";
		String ddMd5 = "23730E75917D7C822F1B218A47C1CCDA";
		String fmMd5 = "3B37B3245A11EDBAC86ED446FA5592ED";
	}
}
