/*
 * Estimates the profit of replacing a steam boiler with cogeneration. It builds constant and
 * logistic input functions and fetches four remote cost functions from them. It then takes the
 * cost difference, subtracts the extra investment, discounts the result, plots it, and reports the
 * year and value of its maximum.
 */
package mads.samples;

import mads.core.ASimulationAgent;
import mads.core.ServiceFunction;
import mads.servicefunctions.ConstantServiceFunction;
import mads.servicefunctions.DiscountServiceFunction;
import mads.servicefunctions.LogisticServiceFunction;

public class Sample5_CogenerationAdoptionSimulation extends ASimulationAgent {

	@Override
	public void doWork() {
		// Loads are in MW, and operation time is a full year of 8760 hours. Both cogeneration cost
		// functions take the heat load, but the boiler electricity cost takes only the electricity
		// load.
		ServiceFunction heatLoad = new ConstantServiceFunction(14);//MW
		ServiceFunction electricityLoad = new ConstantServiceFunction(6);//MW
		ServiceFunction operationTime=new ConstantServiceFunction(8760);//(hr) -> The year
		ServiceFunction thEffSteamBoiler = new ConstantServiceFunction(0.9);
		ServiceFunction thEffCogeneration = new ConstantServiceFunction(0.6);

		//Electrical efficiency of cogeneration, following a logistic curve
		ServiceFunction elEffCogeneration = new LogisticServiceFunction(0.151,0.25, 2015, 1);
		
		// The investment gap is 4,600,000 − 1,650,000 = 2,950,000 dollars, the same in every year,
		// and it is subtracted from the cost difference to give the profit.
		ServiceFunction invSBoiler = new ConstantServiceFunction(1650000);//$
		ServiceFunction invCogeneration = new ConstantServiceFunction(4600000);//$
		ServiceFunction buybackRate = new ConstantServiceFunction(0.9);
		ServiceFunction discountRate = new ConstantServiceFunction(0.05);
		ServiceFunction electricityPrice = new ConstantServiceFunction(60); // $/MWh
		ServiceFunction fossilFuelPrice = new ConstantServiceFunction(30); // $/MWh
		
		// CE-ChP
		ServiceFunction sfCeChp = this.findRemoteServiceFunction("sags.Cogeneration.IndustrialCogeneration.AIndustrialCogeneration_ElectricityCost",new ServiceFunction[] {electricityPrice,electricityLoad,heatLoad,thEffCogeneration,elEffCogeneration,discountRate,buybackRate,operationTime});
		// CE-Sb
		ServiceFunction sfCeSb =this.findRemoteServiceFunction("sags.Boilers.SteamBoiler.ASteamBoiler_ElectricityCost",new ServiceFunction[] {electricityPrice,electricityLoad, discountRate, operationTime});

		// CF-ChP
		ServiceFunction sfCfChp = this.findRemoteServiceFunction("sags.Cogeneration.IndustrialCogeneration.AIndustrialCogeneration_OpperatingCost",new ServiceFunction[] {fossilFuelPrice,heatLoad, thEffCogeneration, discountRate, operationTime});
		// CF-Sb
		ServiceFunction sfCfSb = this.findRemoteServiceFunction("sags.Boilers.SteamBoiler.ASteamBoiler_OpperatingCost",new ServiceFunction[] {fossilFuelPrice,heatLoad, thEffSteamBoiler, discountRate, operationTime});

		//DeltaC
		ServiceFunction deltaC= sfCeSb.minus(sfCeChp).minus(sfCfChp).plus(sfCfSb);

		//DeltaI
		ServiceFunction deltaI=invCogeneration.minus(invSBoiler);

		//Profit
		ServiceFunction profit =deltaC.minus(deltaI);
		
		//Adjusted profit (with interest)
		// Profit is weighted by a discount function built from the 5% rate with 2000 as its
		// reference year.
		ServiceFunction adjProfit = profit.multiply(new DiscountServiceFunction(discountRate, 2000));
		
		// The plotted function is ((CeSb + CfSb) − (CeChp + CfChp) − 2,950,000) times the discount
		// function. A positive value means the boiler's electricity and fuel costs exceed those of
		// cogeneration by more than the extra investment.
		adjProfit.plot(2000, 2030,"Profit ($)","Profit (or loss) for switching to cogeneration");
		// The year from tmax and the profit from max are both rounded to whole numbers before
		// printing.
		System.out.print("The best year for adoption is " + Math.round(adjProfit.tmax()) + ", where the profit would be " + Math.round(adjProfit.max()) + "$");

	}
	
}
