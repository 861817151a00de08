/*
 * Serializable holder of weather text for one city, read through getters; the combined, plain,
 * minimum and maximum temperature getters return null.
 */
package cn.garmevio.character.special_effect.info;

import java.io.Serializable;

public class WeatherInfo implements Serializable
{
	public String mCity;
	public String mTemperatureNow;
	public String mWeatherCn;
	public String mWeatherEn;

	public String getCity()
	{
		return mCity;
	}
	public String getWeatherComplex()
	{
		return null;
	}
	public String getTemperatureNow()
	{
		return mTemperatureNow;
	}
	public String getWeatherCn()
	{
		return mWeatherCn;
	}
	public String getWeatherEn()
	{
		return mWeatherEn;
	}

	public String getTemperature()
	{
		return null;
	}
	public String getTemperatureMax()
	{
		return null;
	}
	public String getTemperatureMin()
	{
		return null;
	}

	/**
	 * Copies the four fields into a new instance by hand, so no CloneNotSupportedException can
	 * arise although the class isn't Cloneable.
	 */
	@Override
	public WeatherInfo clone()
	{
		WeatherInfo clone = new WeatherInfo();
		clone.mCity = this.mCity;
		clone.mTemperatureNow = this.mTemperatureNow;
		clone.mWeatherCn = this.mWeatherCn;
		clone.mWeatherEn = this.mWeatherEn;
		return clone;
	}
}
