/*
 * Walks through the ServiceFunction API step by step: it builds two functions over years from
 * 2000, fills them, prints and plots them, combines them with plus and minus, queries statistics,
 * and saves sf2 to a file.
 */
package mads.samples;

import mads.core.ASimulationAgent;
import mads.core.ServiceFunction;

public class Sample2_ServiceFunctions extends ASimulationAgent {

	@Override
	public void doWork() {
		//Create base types
		ServiceFunction sf1 = new ServiceFunction();
		// sf2 gets base 2000 and range 30 from its constructor, so the loops below that use
		// getBase and getRange cover 2000 to 2030 inclusive, which is 31 years.
		ServiceFunction sf2 = new ServiceFunction(2000,30);
		
		sf1.setBase(2000);
		// The fill loop hardcodes 2000 to 2050 to match this base and range, so changing either
		// one means changing that loop too.
		sf1.setRange(50);

		
		//Fill sf1 with a constant value
		for (int i=2000;i<=2050;i++)
			sf1.setValue(i, 100);

		//Popuate sf2 with some linear growing data
		for (int i=sf2.getBase();i<=sf2.getBase()+sf2.getRange();i++)
			sf2.setValue(i, i);

		//Print using get
		System.out.println("\n -- printing sf2, using getValue()");
		for (int i=sf2.getBase();i<=sf2.getBase()+sf2.getRange();i++)
			System.out.println(i + " -> " + sf2.getValue(i));
		
		
		System.out.println("\n -- printing sf1, using print(), for the whole time range");
		 sf1.print();
		System.out.println("\n -- printing sf2, using print(), between 2010 and 2020");
		sf2.print(2010,2020);
		
		System.out.println("\n -- printing sf2 in the short form");
		System.out.println(sf2);

		//Plots
		sf2.plot("Y axis title", "sf2 for the whole time range");
		sf2.plot(2010, 2020,"Y axis title", "sf2 between 2010 and 2020");
		
		//Sum the two functions
		ServiceFunction sfSum=sf1.plus(sf2);
		System.out.println("\n -- printing sfSum = sf1 + sf2");
		sfSum.print();

		ServiceFunction sfDiff=sf1.minus(sf1);
		sfDiff.plot("Value", "Differnce between sf1 and sf1");
		//Statistical Properties
		System.out.println("\nThe minimum of sf2 is : " + sf2.min());
		System.out.println("The maximum of sf2 is : " + sf2.max());
		System.out.println("The mean of sf2 is :" + sf2.mean());
	    System.out.println("The maximum of sf2 is reached in : " + sf2.tmax());
		System.out.println("The minimum of sf2 is reached in : " + sf2.tmin());
		// sf2 stores each year as its own value, so the value 2015.0 sits at year 2015.
		System.out.println("The function sf2 reaches 2015 for the first time in : " + sf2.firstTimeIn(2000,2015.0));
		
		//Saving to file
		sf2.saveToFile("c:\\sf2.txt");
	}
}
