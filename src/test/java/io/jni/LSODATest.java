package io.jni;

import static org.junit.jupiter.api.Assertions.*;

import math.ode.ODE;

import org.junit.jupiter.api.Test;

class LSODATest
{
	@Test
	void aFailedEvaluationReachesTheCaller()
	{
		ODE failing = new ODE()
		{
			public double[] evalODE(double[] vector, double time)
			{
				throw new IllegalStateException("no rates");
			}

			public int getBoundFalseSpecNum()
			{
				return 1;
			}
		};
		Exception e = assertThrows(Exception.class, () -> new LSODA().solve(failing, 0, new double[] { 0, 1 }, new double[] { 1 }));
		assertInstanceOf(IllegalStateException.class, e.getCause());
	}
}
