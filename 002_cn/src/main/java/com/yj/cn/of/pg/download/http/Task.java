/*
 * Contract for a startable unit of work, plus four shared strings that StringDecoder resolves when
 * the interface initializes.
 */
package com.yj.cn.of.pg.download.http;

public interface Task
{

	public abstract void start();

	public static final String taskConstantOne = StringDecoder.decode(new byte[] {});
	public static final String taskConstantTwo = StringDecoder
			.decode(new byte[] {});
	public static final String taskConstantThree = StringDecoder
			.decode(new byte[] {});
	public static final String taskConstantFour = StringDecoder.decode(
			new byte[] {});
}
