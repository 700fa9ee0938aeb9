package com.mx.talbetia.lord.common.util.flake;

import java.util.Random;

/** 一枚下落的金币:位置、大小和速度 */
class Flake {
	private static final Random random = new Random();
	/** 横向位置,占视图宽度的比例 */
	float x;
	/** 纵向位置(像素) */
	float y;
	/** 半径(像素) */
	float radius;
	/** 下落速度(像素/秒) */
	float speed;

	Flake(float density) {
		x = random.nextFloat();
		radius = (8 + random.nextInt(10)) * density;
		y = -radius - random.nextInt(400) * density;
		speed = (100 + random.nextInt(200)) * density;
	}
}
