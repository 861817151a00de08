/*
 * Two enums of codes for recommendation statistics: business types carry fixed numeric codes,
 * event types are identified by position.
 */
package cn.garmevio.statisticlibs;

public class AliRecStat
{
	public enum BizType
	{
		RECOMMEND(101),
		SEARCH(102),
		DETAIL(103),
		EVALUATION(104),
		CART(105),
		AFTER_BUY(106);

		/**
		 * Fixed per constant, from 101 for RECOMMEND to 106 for AFTER_BUY; nothing reassigns it.
		 */
		private int value;

		BizType(int id)
		{
			value=id;
		}

		/**
		 * Returns the code as decimal text, e.g. CART gives "105".
		 */
		public String getValue()
		{
			return Integer.toString(value);
		}
	}

	/**
	 * Declaration order fixes ordinal(). Add new values at the end so existing ordinals stay the same.
	 */
	public enum EventType
	{
		/**
		 * 曝光
		 */
		EXPOSE,
		/**
		 * 点击
		 */
		CLICK,
		/**
		 * 加入购物车
		 */
		CART,
		/**
		 * 购买
		 */
		BUY,
		/**
		 * 收藏
		 */
		COLLECT,
		/**
		 * 点赞
		 */
		LIKE,
		/**
		 * 取消点赞
		 */
		UNLIKE,
		/**
		 * 评论
		 */
		COMMENT,
		/**
		 * 分享
		 */
		SHARE,
		/**
		 * 订阅
		 */
		SUBSCRIBE,
		/**
		 * 访问时长
		 */
		STAY,
		TIP,
		/**
		 * 下载
		 */
		DOWNLOAD,
		/**
		 * 评价
		 */
		EVALUATE;
	}
}
