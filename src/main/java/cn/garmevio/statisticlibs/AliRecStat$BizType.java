package cn.garmevio.statisticlibs;

public enum AliRecStat$BizType
{
	RECOMMEND(101),
	SEARCH(102),
	DETAIL(103),
	EVALUATION(104),
	CART(105),
	AFTER_BUY(106);

	private int value;

	AliRecStat$BizType(int id)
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
