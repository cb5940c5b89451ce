package mads.samples;

import mads.core.ASimulationAgent;
import mads.core.ServiceFunction;
import mads.servicefunctions.ConstantServiceFunction;

public class Sample4_RemoteServiceFunctions extends ASimulationAgent {

	@Override
	public void doWork() {
		
		//get the gas price
		ServiceFunction sfGassolinePriceHi=this.findRemoteServiceFunction("sags.gasoline.AGasoline_Hi");
		
		sfGassolinePriceHi.plot("Price ($)", "US Gassoline Price, High price scenario");
		
		ServiceFunction sfElectricityPrice = new ConstantServiceFunction(10);
		ServiceFunction sfElectricityLoadProfile = new ConstantServiceFunction(100);
		ServiceFunction sfDiscountRate =new ConstantServiceFunction(0.05);
		// 365*10 evaluates to 3650.
		ServiceFunction sfOperationTime= new ConstantServiceFunction(365*10);

		//Steam boiler electricity price, notice the 4 input variables; the first parameter is the name of the service function, the second is the array of input variables
		ServiceFunction sfBoilerElectricityPrice = this.findRemoteServiceFunction("sags.Boilers.SteamBoiler.ASteamBoiler_ElectricityCost",new ServiceFunction[] {sfElectricityPrice,sfElectricityLoadProfile,sfDiscountRate,sfOperationTime});
		// The four inputs are positional and go in this order: price, load profile, discount rate,
		// operation time.
		sfBoilerElectricityPrice.plot("Price ($)", "Steam boiler electricity price");
		
	}
	}
